// Stand-in for the map SDK's GeoPoint (the real map SDK is a renderer that can't be had here):
// a latitude/longitude pair.
package com.mmi.util;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
