// Stand-in for the map SDK's info window (a renderer that can't be had here): keeps its layout id
// and map.
package com.mmi.layers;

import com.mmi.MapView;

public class BasicInfoWindow {
    private final int layoutResId;
    private final MapView mapView;

    public BasicInfoWindow(int layoutResId, MapView mapView) {
        this.layoutResId = layoutResId;
        this.mapView = mapView;
    }
}
