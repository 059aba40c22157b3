#!/bin/bash
# Runs in generate-sources (see pom.xml). Input: target/aar/<scope>/<groupId>.<artifactId>-<version>.aar
# (maven-dependency-plugin copy-dependencies). Output: AAR classes in target/classes (test-scope AARs
# in target/test-classes), compiled R classes in target/classes, linked resources in target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar-x $T/r-src; mkdir -p $T/classes $T/test-classes
RES=(); PKGS=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $T/r-src
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" -J $T/r-src -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r-src -name '*.java')
