// Stand-in for the map SDK's MapView (a renderer that can't be had here): a plain view that keeps
// the overlays and the bounds it is given and draws no map.
package com.mmi;

import android.content.Context;
import android.view.View;

import com.mmi.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Object> overlays = new ArrayList<>();
    private List<GeoPoint> bounds = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public List<Object> getOverlays() {
        return overlays;
    }

    public void setBounds(ArrayList<GeoPoint> points) {
        bounds = new ArrayList<>(points);
    }

    public List<GeoPoint> getBounds() {
        return bounds;
    }
}
