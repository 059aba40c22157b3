// Stand-in for the map SDK's Marker (a renderer that can't be had here): keeps the icon, anchor,
// texts, position and info window it is given.
package com.mmi.layers;

import android.graphics.drawable.Drawable;

import com.mmi.MapView;
import com.mmi.util.GeoPoint;

/**
 * Setters only store values and nothing here redraws the given map; the anchor and info window are
 * stored but have no getters.
 */
public class Marker {
    private final MapView mapView;
    private Drawable icon;
    private float anchorU, anchorV;
    private String title, description, subDescription;
    private GeoPoint position;
    private BasicInfoWindow infoWindow;

    public Marker(MapView mapView) {
        this.mapView = mapView;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public void setInfoWindow(BasicInfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public GeoPoint getPosition() {
        return position;
    }
}
