#!/usr/bin/env python3
"""Replacement server (a stand-in, not the real thing) for local runs and tests.

It stands in for three services the app talks to and that cannot be reached from this machine:
  * the app's own backend API   - http://127.0.0.1:18080/api/...   (every endpoint of APIService)
  * the helpdesk ticket API     - https://support.vendor.example/api/http.php/tickets.json  (port 443)
  * the map provider's reverse geocode - https://apis.mapmyindia.com/advancedmaps/v1/<key>/rev_geocode (port 443)
Python 3 standard library only. Every answer is computed from data.json (beside this file) and the
request; state (tokens, passwords, settings, device tokens, feedback, tickets) lives in memory only.

Usage: python3 stubs/server/server.py [--state DIR]   (DIR defaults to target/stub-server)
DIR receives cert.pem/key.pem (self-signed, for the helpdesk and map hosts) and trust.p12 (a Java trust store,
password "stubtrust"). Prints "stub server ready" once both ports listen; every request is logged
to stdout as "METHOD PATH {json body}" with passwords masked.
"""
import argparse
import json
import math
import os
import re
import secrets
import signal
import ssl
import subprocess
import sys
import threading
from collections import namedtuple
from datetime import datetime, time as dtime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DT, D = "%Y-%m-%d %H:%M:%S", "%Y-%m-%d"
STALE = timedelta(hours=3)           # last point older than this -> "not reachable"
CAP = timedelta(minutes=30)          # a moving vehicle is extrapolated for at most this long
BANDS = ["00-20", "21-40", "41-60", "61-80", "81-100", "101-120", "121-140", "141-160", "161-180", "181-200"]
SESSION_EXPIRED = "Session expired, please log in again"
Point = namedtuple("Point", "t lat lng speed")
LOG_LOCK = threading.Lock()


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


# ---------------------------------------------------------------- geometry
def km_between(a_lat, a_lng, b_lat, b_lng):
    la1, lo1, la2, lo2 = map(math.radians, (a_lat, a_lng, b_lat, b_lng))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(h))


def bearing(a, b):
    la1, la2, dlo = math.radians(a.lat), math.radians(b.lat), math.radians(b.lng - a.lng)
    y = math.sin(dlo) * math.cos(la2)
    x = math.cos(la1) * math.sin(la2) - math.sin(la1) * math.cos(la2) * math.cos(dlo)
    return (math.degrees(math.atan2(y, x)) + 360) % 360


def destination(lat, lng, brg, km):
    la1, lo1, b, d = math.radians(lat), math.radians(lng), math.radians(brg), km / 6371.0
    la2 = math.asin(math.sin(la1) * math.cos(d) + math.cos(la1) * math.sin(d) * math.cos(b))
    lo2 = lo1 + math.atan2(math.sin(b) * math.sin(d) * math.cos(la1), math.cos(d) - math.sin(la1) * math.sin(la2))
    return math.degrees(la2), math.degrees(lo2)


def path_km(points):
    return sum(km_between(a.lat, a.lng, b.lat, b.lng) for a, b in zip(points, points[1:]))


def band(speed):
    return 0 if speed <= 20 else min(len(BANDS) - 1, (math.ceil(speed) - 1) // 20)


def coord(x): return "%.6f" % x          # coordinates travel as strings


def km2(x): return "%.2f" % x            # kilometres as strings with 2 decimals


def minutes(delta): return "%.1f" % (delta.total_seconds() / 60.0)


# ---------------------------------------------------------------- data and state
class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            raw = json.load(f)
        self.anchor = datetime.now().replace(microsecond=0)   # relative times resolve against the start
        self.lock = threading.Lock()
        self.users = {u["email"].lower(): dict(u) for u in raw["users"]}
        for u in self.users.values():
            u["feedback"] = dict(u["feedback"]) if u.get("feedback") else None
        self.vehicles = {v["imei"]: v for v in raw["vehicles"]}
        self.sites = {str(s["id"]): s for s in raw["sites"]}
        self.places = raw["places"]
        self.track = {}
        for imei, pts in raw["track"].items():
            resolved = [Point(self.when(w), float(la), float(lo), float(sp)) for w, la, lo, sp in pts]
            self.track[imei] = sorted((p for p in resolved if p.t <= self.anchor), key=lambda p: p.t)
        self.settings = {uid: [dict(s) for s in lst] for uid, lst in raw["settings"].items()}
        self.notifications = {uid: [dict(n, at=self.when(n["dateTime"])) for n in lst]
                              for uid, lst in raw["notifications"].items()}
        self.helpline, self.helpdesk_key = raw["helpline"], raw["helpdesk_key"]
        self.tokens, self.devices, self.feedback_answers, self.tickets = {}, {}, [], []

    def when(self, text):
        """'D HH:MM' (day offset from the start day) or '-Nm' (N minutes before the start)."""
        m = re.fullmatch(r"-(\d+)m", text.strip())
        if m:
            return self.anchor - timedelta(minutes=int(m.group(1)))
        day, hm = text.split()
        h, mi = map(int, hm.split(":"))
        return datetime.combine(self.anchor.date() + timedelta(days=int(day)), dtime(h, mi))

    def nearest(self, lat, lng):
        return min(self.places, key=lambda p: km_between(lat, lng, p["lat"], p["lng"]))

    def user_vehicles(self, user):
        return [self.vehicles[i] for i in user["vehicles"] if i in self.vehicles]

    def vehicle_of(self, user, imei):
        imei = str(imei or "").strip()
        if imei not in user["vehicles"] or imei not in self.vehicles:
            raise ApiError(404, "Vehicle not found")
        return self.vehicles[imei]

    def last_point(self, imei):
        """The vehicle's current point and heading; a moving, recent one is carried on to now."""
        pts = self.track.get(imei) or []
        if not pts:
            return None, 0.0
        last = pts[-1]
        prev = next((p for p in reversed(pts[:-1]) if (p.lat, p.lng) != (last.lat, last.lng)), None)
        heading = bearing(prev, last) if prev else 0.0
        now = datetime.now()
        if last.speed > 0 and now - last.t < STALE:
            elapsed = min(max(now - last.t, timedelta(0)), CAP)
            lat, lng = destination(last.lat, last.lng, heading, last.speed * elapsed.total_seconds() / 3600.0)
            last = Point(last.t + elapsed, lat, lng, last.speed)
        return last, heading

    def points(self, imei, start, end):
        return [p for p in self.track.get(imei, []) if start <= p.t <= end]


# ---------------------------------------------------------------- request helpers
def parse(text, formats, what):
    for fmt in formats:
        try:
            return datetime.strptime(str(text).strip().upper(), fmt)
        except ValueError:
            pass
    raise ApiError(400, "Invalid %s" % what)


def parse_date(value, what):
    return parse(value, ("%Y-%m-%d", "%d-%m-%Y", "%d/%m/%Y"), what).date()


def parse_time(value, default, what):
    text = str(value or "").strip()
    return parse(text, ("%H:%M:%S", "%H:%M", "%I:%M %p", "%I:%M:%S %p"), what).time() if text else default


def date_range(body, with_times=True):
    """(start, end) datetimes for rangeType 1 today, 2 yesterday, 3 the given dates (and times)."""
    kind = str(body.get("rangeType") or "").strip()
    now = datetime.now()
    midnight = datetime.combine(now.date(), dtime())
    if kind == "1":
        return midnight, now
    if kind == "2":
        return midnight - timedelta(days=1), midnight - timedelta(seconds=1)
    if kind != "3":
        raise ApiError(400, "Invalid rangeType")
    if not body.get("startDate") or not body.get("endDate"):
        raise ApiError(400, "startDate and endDate are required")
    start_t = parse_time(body.get("startTime") if with_times else "", dtime(0, 0, 0), "startTime")
    end_t = parse_time(body.get("endTime") if with_times else "", dtime(23, 59, 59), "endTime")
    start = datetime.combine(parse_date(body["startDate"], "startDate"), start_t)
    end = datetime.combine(parse_date(body["endDate"], "endDate"), end_t)
    if end < start:
        raise ApiError(400, "End date must not be before start date")
    return start, end


def days_of(start, end):
    day = start.date()
    while day <= end.date():
        lo = max(start, datetime.combine(day, dtime()))
        hi = min(end, datetime.combine(day, dtime(23, 59, 59)))
        yield day, lo, hi
        day += timedelta(days=1)


def number(body, key, what):
    try:
        return float(str(body.get(key)).strip())
    except (TypeError, ValueError):
        raise ApiError(400, "Invalid %s" % what)


def masked(obj):
    if isinstance(obj, dict):
        return {k: "***" if "password" in k.lower() else masked(v) for k, v in obj.items()}
    if isinstance(obj, list):
        return [masked(x) for x in obj]
    return obj


# ---------------------------------------------------------------- answers
class Api:
    def __init__(self, store):
        self.s = store

    # ---- shapes
    def vehicle_json(self, v):
        p, _ = self.s.last_point(v["imei"])
        out = {k: v.get(k) for k in ("vehicleId", "vehicleName", "deviceName", "imei", "driverName", "driverNumber",
                                      "simNo", "lockSmsText", "unlockSmsText", "airconditioner")}
        out.update(ignitionStatus=v["ignition"], ingition=v["ignition"], batteryStatus=v["battery"], battery=v["battery"],
                   sites=[{"id": sid, "name": self.s.sites[sid]["name"]} for sid in v["sites"] if sid in self.s.sites])
        if p:
            out.update(latitude=coord(p.lat), longitude=coord(p.lng), speed=str(int(round(p.speed))),
                       dateTime=p.t.strftime(DT), address=self.s.nearest(p.lat, p.lng)["name"])
        return out

    def state(self, imei):
        p, _ = self.s.last_point(imei)
        if p is None or datetime.now() - p.t > STALE:
            return "notReachabl"
        return "moving" if p.speed > 0 else "stationary"

    # ---- account
    def login(self, _, body):
        user = self.s.users.get(str(body.get("email") or "").strip().lower())
        if not user or str(body.get("password") or "") != user["password"]:
            raise ApiError(401, "Invalid email or password")
        token = secrets.token_hex(24)
        with self.s.lock:
            self.s.tokens[token] = user["email"].lower()
            if str(body.get("deviceToken") or "").strip():
                self.s.devices[user["userId"]] = {k: body.get(k) for k in ("deviceToken", "deviceType", "deviceId")}
        keys = ("userType", "userId", "firstName", "lastName", "email", "mobileNo", "address", "cityName", "stateName",
                "countryName", "pinCode", "profileImage", "userTypeId", "mDistributorId", "distributorId", "dealerId")
        return 200, dict({k: user.get(k) for k in keys}, token=token)

    def logout(self, user, _, token=None):
        with self.s.lock:
            self.s.tokens.pop(token, None)
        return 200, {"message": "Logged out"}

    def forgot_password(self, _, body):
        email = str(body.get("email") or "").strip()
        if not email:
            raise ApiError(400, "Email is required")
        if email.lower() not in self.s.users:
            raise ApiError(404, "No account found for this email")
        return 200, {"message": "A reset link has been sent to %s" % email}

    def change_password(self, user, body):
        if str(body.get("oldPassword") or "") != user["password"]:
            raise ApiError(400, "Old password is incorrect")
        new = str(body.get("newPassword") or "")
        if not new:
            raise ApiError(400, "New password is required")
        if body.get("confirmPassword") is not None and str(body["confirmPassword"]) != new:
            raise ApiError(400, "New password and confirm password do not match")
        with self.s.lock:
            user["password"] = new
        return 200, {"message": "Password changed successfully"}

    def update_device(self, user, body):
        with self.s.lock:
            self.s.devices[user["userId"]] = {k: body.get(k) for k in ("deviceType", "deviceId", "deviceToken", "userId")}
        return 200, {"message": "Device updated"}

    def check_user(self, user, _):
        fb = user.get("feedback")
        return 200, {"user": {"status": user["status"], "message": user.get("message") or ""},
                     "feedback": {"id": fb["id"] if fb else "", "status": "1" if fb and fb.get("pending") else "0"}}

    def feedback(self, user, body):
        fb = user.get("feedback")
        if not fb or not fb.get("pending") or str(body.get("feedbackId") or "") != fb["id"]:
            raise ApiError(400, "No pending feedback with this id")
        skipped = str(body.get("feedbackSkip") or "") == "1"
        with self.s.lock:
            fb["pending"] = False
            self.s.feedback_answers.append(dict(user=user["email"], id=fb["id"], skipped=skipped,
                                                rating=body.get("rating"), feedback=body.get("feedback")))
        return 200, {"message": "Feedback skipped" if skipped else "Thank you for your feedback"}

    def alert_list(self, user, _):
        return 200, self.s.settings.get(str(user["userId"]), [])

    def alert_update(self, user, body):
        items = body.get("settingsResponses")
        if not isinstance(items, list):
            raise ApiError(400, "settingsResponses is required")
        mine = {s["id"]: s for s in self.s.settings.get(str(user["userId"]), [])}
        with self.s.lock:
            for item in items:
                target = mine.get(str((item or {}).get("id")))
                for key in ("isApp", "isSound"):
                    if target is not None and item.get(key) is not None:
                        target[key] = "1" if str(item[key]) == "1" else "0"
        return 200, {"message": "Settings updated successfully"}

    def notifications(self, user, _):
        now = datetime.now()
        items = sorted((n for n in self.s.notifications.get(str(user["userId"]), []) if n["at"] <= now),
                       key=lambda n: n["at"], reverse=True)
        return 200, {"notifications": [dict({k: v for k, v in n.items() if k != "at"}, dateTime=n["at"].strftime(DT))
                                       for n in items]}

    def call_to_action(self, user, _):
        return 200, self.s.helpline

    # ---- vehicles
    def vehicle_list(self, user, _):
        out = {"moving": [], "stationary": [], "notReachabl": []}
        for v in self.s.user_vehicles(user):
            out[self.state(v["imei"])].append(self.vehicle_json(v))
        return 200, out

    def search(self, user, body):
        imei = str(body.get("isDeviceImei") or "").strip()
        if imei:
            found = [v for v in self.s.user_vehicles(user) if v["imei"] == imei]
        else:
            word = str(body.get("searchKeyword") or "").strip().lower()
            found = [v for v in self.s.user_vehicles(user) if word in v["vehicleName"].lower()]
        return 200, [self.vehicle_json(v) for v in found]

    def last_location(self, user, body):
        v = self.s.vehicle_of(user, body.get("isDeviceImei"))
        p, heading = self.s.last_point(v["imei"])
        if p is None:
            raise ApiError(404, "No location for this vehicle")
        on = lambda x: 1 if str(x).lower() in ("on", "connected", "1") else 0
        return 200, {"vehicleName": v["vehicleName"], "deviceName": v["deviceName"], "driverName": v["driverName"],
                     "imei": v["imei"], "latitude": coord(p.lat), "longitude": coord(p.lng), "speed": int(round(p.speed)),
                     "location": self.s.nearest(p.lat, p.lng)["name"], "record_date": int(p.t.timestamp()),
                     "ignition": on(v["ignition"]), "ignitionValue": v["ignition"], "ac": on(v["airconditioner"]),
                     "acValue": v["airconditioner"], "battery_voltage": 12 if on(v["battery"]) else 0,
                     "batteryValue": v["battery"], "direction": "%.1f" % heading}

    def address(self, _, body):
        try:
            lat, lng = float(body.get("latitude")), float(body.get("longitude"))
        except (TypeError, ValueError):
            raise ApiError(400, "Invalid latitude or longitude")
        return 200, {"address": self.s.nearest(lat, lng)["name"]}

    # ---- reports
    def stoppage(self, user, body):
        v = self.s.vehicle_of(user, body.get("deviceImei"))
        least = number(body, "stoppage", "stoppage minutes")
        start, end = date_range(body)
        out, run = [], []
        for p in self.s.points(v["imei"], start, end) + [None]:
            if p is not None and p.speed == 0:
                run.append(p)
                continue
            if len(run) >= 2 and (run[-1].t - run[0].t).total_seconds() / 60.0 >= least:
                a, b = run[0], run[-1]
                out.append({"duration_time": minutes(b.t - a.t), "latitude": coord(a.lat), "longitude": coord(a.lng),
                            "imei": v["imei"], "start_time": a.t.strftime(DT), "end_time": b.t.strftime(DT),
                            "record_date": a.t.strftime(DT)})
            run = []
        return 200, out

    def overspeed(self, user, body):
        v = self.s.vehicle_of(user, body.get("deviceImei"))
        limit = number(body, "speed", "speed")
        start, end = date_range(body)
        return 200, [{"speed": str(int(round(p.speed))), "latitude": coord(p.lat), "longitude": coord(p.lng),
                      "record_date": p.t.strftime(DT)} for p in self.s.points(v["imei"], start, end) if p.speed > limit]

    def km_single(self, user, body):
        v = self.s.vehicle_of(user, body.get("deviceImei"))
        start, end = date_range(body, with_times=False)
        return 200, [{"date": day.strftime(D), "distance": km2(path_km(self.s.points(v["imei"], lo, hi)))}
                     for day, lo, hi in days_of(start, end)]

    def speed_distance(self, user, body):
        v = self.s.vehicle_of(user, body.get("deviceImei"))
        start, end = date_range(body, with_times=False)
        out = []
        for day, lo, hi in days_of(start, end):
            sums = [0.0] * len(BANDS)
            pts = self.s.points(v["imei"], lo, hi)
            for a, b in zip(pts, pts[1:]):
                if b.speed > 0:
                    sums[band(b.speed)] += km_between(a.lat, a.lng, b.lat, b.lng)
            out.append({"date": day.strftime(D), "distance": {k: km2(x) for k, x in zip(BANDS, sums)}})
        return 200, out

    def entry_exit(self, user, body):
        v = self.s.vehicle_of(user, body.get("deviceImei"))
        site = self.s.sites.get(str(body.get("siteId") or "").strip())
        if not site:
            raise ApiError(404, "Site not found")
        start, end = date_range(body)
        inside = lambda p: km_between(p.lat, p.lng, site["lat"], site["lng"]) * 1000 <= site["radius"]
        out, stay = [], []
        for p in self.s.points(v["imei"], start, end) + [None]:
            if p is not None and inside(p):
                stay.append(p)
                continue
            if stay:
                a, b = stay[0], stay[-1]
                secs = int((b.t - a.t).total_seconds())
                out.append({"startTime": a.t.strftime(DT), "endTime": b.t.strftime(DT), "duration_time": minutes(b.t - a.t),
                            "duration": "%02d:%02d:%02d" % (secs // 3600, secs // 60 % 60, secs % 60),
                            "distance": km2(path_km(stay)), "event": "Entry/Exit", "from": site["name"], "to": site["name"],
                            "startLocation": {"latitude": coord(a.lat), "longitude": coord(a.lng)},
                            "endLocation": {"latitude": coord(b.lat), "longitude": coord(b.lng)},
                            "latlongSeries": [[coord(q.lat), coord(q.lng)] for q in stay], "record_date": a.t.strftime(DT)})
            stay = []
        return 200, out

    def km_all(self, user, _):
        now = datetime.now()
        today = datetime.combine(now.date(), dtime())
        spans = {"distanceTravelledToday": (today, now),
                 "distanceTravelledYesterday": (today - timedelta(days=1), today - timedelta(seconds=1)),
                 "distanceTravelledMonth": (today.replace(day=1), now)}
        out = []
        for v in self.s.user_vehicles(user):
            row = {"deviceName": v["deviceName"], "driverName": v["driverName"], "simNo": v["simNo"], "imeiNo": v["imei"]}
            for key, (lo, hi) in spans.items():   # the month is summed day by day, like km-single-vehicle
                row[key] = km2(sum(path_km(self.s.points(v["imei"], a, b)) for _, a, b in days_of(lo, hi)))
            out.append(row)
        return 200, out

    # ---- the two outside services
    def ticket(self, headers, body):
        if headers.get("X-API-Key") != self.s.helpdesk_key:
            raise ApiError(401, "Invalid API key")
        if not str(body.get("subject") or "").strip() or not str(body.get("message") or "").strip():
            raise ApiError(400, "Subject and message are required")
        with self.s.lock:
            number_ = 100001 + len(self.s.tickets)
            self.s.tickets.append(dict(body, number=number_))
        return 201, {"message": "Ticket #%d created successfully" % number_}

    def rev_geocode(self, query):
        q = parse_qs(query)
        try:
            lat, lng = float(q["lat"][0]), float(q["lng"][0])
            if not (-90 <= lat <= 90 and -180 <= lng <= 180):   # also false for NaN
                raise ValueError
        except (KeyError, IndexError, ValueError):
            raise ApiError(400, "lat and lng must be valid numbers")
        place = self.s.nearest(lat, lng)
        return 200, {"formatted_address": place["name"], "lat": place["lat"], "lng": place["lng"]}


LIVE_MAP = b"""<!doctype html><html><head><meta charset="utf-8"><title>Live map (local stand-in)</title></head>
<body><h1>Live map</h1><p>This is the local stand-in for the live-map web page; it shows no map.
The app appends <code>#/app/...?q=...</code> to this address.</p></body></html>
"""


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubServer/1.0"
    timeout = 60
    api = None   # set in main()
    # (method, path) -> (Api method name, needs a token)
    ROUTES = {
        ("POST", "/api/login"): ("login", False), ("GET", "/api/logout"): ("logout", True),
        ("POST", "/api/forgotpassword"): ("forgot_password", False),
        ("POST", "/api/changepassword"): ("change_password", True),
        ("POST", "/api/alerts/list"): ("alert_list", True), ("POST", "/api/alerts/alerts_update"): ("alert_update", True),
        ("POST", "/api/update-device-detail"): ("update_device", True),
        ("POST", "/api/device/vehicle-list"): ("vehicle_list", True), ("POST", "/api/device/search-vehicle"): ("search", True),
        ("POST", "/api/reports/stoppage"): ("stoppage", True), ("POST", "/api/reports/overspeed"): ("overspeed", True),
        ("POST", "/api/reports/km-single-vehicle"): ("km_single", True),
        ("POST", "/api/reports/speed-vs-distance"): ("speed_distance", True),
        ("POST", "/api/reports/entry-exit"): ("entry_exit", True), ("POST", "/api/reports/km"): ("km_all", True),
        ("POST", "/api/call-to-action"): ("call_to_action", True), ("POST", "/api/notification/viewall"): ("notifications", True),
        ("POST", "/api/check-user"): ("check_user", True), ("POST", "/api/feedback/update"): ("feedback", True),
        ("POST", "/api/get-last-location"): ("last_location", True), ("POST", "/api/get-address"): ("address", False),
    }

    def setup(self):
        super().setup()
        if isinstance(self.connection, ssl.SSLSocket):
            self.connection.do_handshake()   # in this handler's thread, not in the accept loop

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def parse_body(self, raw):
        text = raw.decode("utf-8", "replace").strip()
        if not text:
            return {}
        form = "x-www-form-urlencoded" in self.headers.get("Content-Type", "").lower()
        if form or (text[0] not in "{[" and "=" in text):   # a form body, declared or evident
            return {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}
        try:
            body = json.loads(text)
        except ValueError:
            raise ApiError(400, "Request body is not valid JSON")
        if not isinstance(body, dict):
            raise ApiError(400, "Request body must be a JSON object")
        return body

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        raw = self.read_body()
        try:
            logged = json.dumps(masked(self.parse_body(raw)), ensure_ascii=False)
        except ApiError:
            logged = json.dumps(raw.decode("utf-8", "replace"))
        with LOG_LOCK:
            print("%s %s %s" % (method, self.path, logged), flush=True)
        try:
            body = self.parse_body(raw)
            status, answer = self.route(method, path, url.query, body)
        except ApiError as e:
            status, answer = e.status, {"message": e.message}
        except Exception as e:   # keep serving; the app sees a 500 with a message
            print("error: %r" % e, file=sys.stderr, flush=True)
            status, answer = 500, {"message": "Internal server error"}
        if isinstance(answer, bytes):
            self.send(status, answer, "text/html; charset=utf-8")
        else:
            self.send(status, json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def route(self, method, path, query, body):
        api = self.api
        if method == "POST" and path == "/api/http.php/tickets.json":
            return api.ticket(self.headers, body)
        if method == "GET" and re.fullmatch(r"/advancedmaps/v1/[^/]+/rev_geocode", path):
            return api.rev_geocode(query)
        if method == "GET" and (path == "/live-map" or path.startswith("/live-map/")):
            return 200, LIVE_MAP
        name, needs_token = self.ROUTES.get((method, path), (None, False))
        if name is None:
            raise ApiError(404, "Not found")
        if not needs_token:
            return getattr(api, name)(None, body)
        parts = self.headers.get("Authorization", "").split(None, 1)
        token = parts[1].strip() if len(parts) == 2 and parts[0].lower() == "bearer" else None
        with api.s.lock:
            email = api.s.tokens.get(token) if token else None
        user = api.s.users.get(email) if email else None
        if user is None:
            raise ApiError(401, SESSION_EXPIRED)
        if name == "logout":
            return api.logout(user, body, token=token)
        return getattr(api, name)(user, body)

    def send(self, status, data, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64

    def handle_error(self, request, client_address):
        print("connection error from %s: %s" % (client_address[0], sys.exc_info()[1]), file=sys.stderr, flush=True)


# ---------------------------------------------------------------- start
def ensure_certificate(state):
    os.makedirs(state, exist_ok=True)
    cert, key, trust = (os.path.join(state, n) for n in ("cert.pem", "key.pem", "trust.p12"))
    if all(os.path.exists(p) for p in (cert, key, trust)):
        return cert, key
    for p in (cert, key, trust):
        if os.path.exists(p):
            os.remove(p)
    commands = [
        ["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=support.vendor.example",
         "-addext", "subjectAltName=DNS:support.vendor.example,DNS:apis.mapmyindia.com,DNS:localhost",
         "-keyout", key, "-out", cert],
        ["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-keystore", trust,
         "-storetype", "PKCS12", "-storepass", "stubtrust"],
    ]
    for cmd in commands:
        done = subprocess.run(cmd, capture_output=True, text=True)
        if done.returncode != 0:
            sys.exit("stub server: %s failed (exit %d):\n%s%s" % (cmd[0], done.returncode, done.stdout, done.stderr))
    return cert, key


def main():
    parser = argparse.ArgumentParser(description="Replacement server for local runs and tests of the app.")
    parser.add_argument("--state", default=os.path.join("target", "stub-server"),
                        help="directory for the certificate and trust store (default: target/stub-server)")
    args = parser.parse_args()
    cert, key = ensure_certificate(args.state)
    Handler.api = Api(Store(os.path.join(HERE, "data.json")))

    servers = [Server(("127.0.0.1", 18080), Handler)]
    tls = Server(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    tls.socket = context.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)
    servers.append(tls)

    stop = threading.Event()
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *_: stop.set())
    for s in servers:
        threading.Thread(target=s.serve_forever, kwargs={"poll_interval": 0.2}, daemon=True).start()
    print("stub server ready", flush=True)
    while not stop.wait(1):
        pass
    for s in servers:
        s.shutdown()
        s.server_close()
    print("stub server stopped", flush=True)


if __name__ == "__main__":
    main()
