/*
 * Draws every vehicle of the parent HomeFragment on one map. The moving, stationary and
 * not-reachable lists are read from the parent, and each vehicle gets a marker whose icon shows
 * its group and whose info text is HTML. The map is then fitted to all of their positions. The
 * parent is cast to HomeFragment without a check, so the fragment must be nested in one whose
 * three lists are set before this view is created.
 */
package com.cyvivo.vts.ui.fragment.homefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mmi.MapView;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.BasicInfoWindow;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;
import com.cyvivo.vts.R;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.ui.fragment.HomeFragment;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.ArrayList;

public class AllVehicleFragment extends Fragment {
    private MapmyIndiaMapView map;
    /**
     * mMapView is the inner map taken from the MapmyIndiaMapView wrapper, and all markers and the
     * bounds are applied to it.
     */
    MapView mMapView;
    /**
     * viaPoints collects every marker position so the map can be fitted to all of them after the
     * three loops.
     */
    ArrayList<GeoPoint> viaPoints = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_vehicle, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        map = view.findViewById(R.id.map);

        mMapView = map.getMapView();
        // The fragment may outlive its view, so points of an earlier view are dropped.
        viaPoints.clear();
        ArrayList<Vehicle> movingvehicles = ((HomeFragment) getParentFragment()).movingvehicles;
        for (int i = 0; i < movingvehicles.size(); i++) {
            // Latitude and longitude arrive as strings and are parsed with Double.parseDouble, so
            // a null or non-numeric value throws and stops the map setup.
            viaPoints.add(new GeoPoint(Double.parseDouble(movingvehicles.get(i).getLatitude()), Double.parseDouble(movingvehicles.get(i).getLongitude())));

            // Type 1 selects the moving-vehicle pin in addMarker.
            addMarker(movingvehicles.get(i), new GeoPoint(Double.parseDouble(movingvehicles.get(i).getLatitude()), Double.parseDouble(movingvehicles.get(i).getLongitude())), false, 1);
        }
        ArrayList<Vehicle> stationaryvehicles = ((HomeFragment) getParentFragment()).stationaryvehicles;
        for (int i = 0; i < stationaryvehicles.size(); i++) {
            viaPoints.add(new GeoPoint(Double.parseDouble(stationaryvehicles.get(i).getLatitude()), Double.parseDouble(stationaryvehicles.get(i).getLongitude())));

            // Type 2 selects the stationary icon.
            addMarker(stationaryvehicles.get(i), new GeoPoint(Double.parseDouble(stationaryvehicles.get(i).getLatitude()), Double.parseDouble(stationaryvehicles.get(i).getLongitude())), false, 2);
        }
        ArrayList<Vehicle> notRechablevehicles = ((HomeFragment) getParentFragment()).notRechablevehicles;
        for (int i = 0; i < notRechablevehicles.size(); i++) {
            viaPoints.add(new GeoPoint(Double.parseDouble(notRechablevehicles.get(i).getLatitude()), Double.parseDouble(notRechablevehicles.get(i).getLongitude())));
            // Type 3 selects the not-reachable icon.
            addMarker(notRechablevehicles.get(i), new GeoPoint(Double.parseDouble(notRechablevehicles.get(i).getLatitude()), Double.parseDouble(notRechablevehicles.get(i).getLongitude())), false, 3);
        }

        // Bounds are set once, after all three groups are added, so the visible area covers every
        // vehicle of every group.
        mMapView.setBounds(viaPoints);
    }

    /**
     * Builds one marker with its title texts, an info window from the item_info layout and an icon
     * chosen by type, then adds it to the map's overlays. A type other than 1, 2 or 3 leaves the
     * icon unset here.
     */
    public void addMarker(Vehicle vehicle, GeoPoint geoPoint, boolean showInfoWindow, int type) {
        Marker marker = new Marker(mMapView);
        // A null or empty address is passed on as "", which makes setMarkerTitle show a red N/A as
        // the location.
        if (!TextUtils.isEmpty(vehicle.getAddress())) {
            setMarkerTitle(vehicle, marker, vehicle.getAddress());
        } else {
            setMarkerTitle(vehicle, marker, "");
        }
        BasicInfoWindow infoWindow = new BasicInfoWindow(R.layout.item_info, mMapView);
        marker.setInfoWindow(infoWindow);
        if (type == 1) {
            marker.setIcon(getResources().getDrawable(R.drawable.location_pin));
        } else if (type == 2) {
            marker.setIcon(getResources().getDrawable(R.drawable.location_stationary));
        } else if (type == 3) {
            marker.setIcon(getResources().getDrawable(R.drawable.location_not_reachable));
        }

        marker.setPosition(geoPoint);
        mMapView.getOverlays().add(marker);
        // Requests a redraw so the newly added overlay appears.
        mMapView.postInvalidate();
    }

    /**
     * Statuses are matched case-insensitively and keep their original text inside a font tag.
     * "Connected" and "On" become green #88BF53, and "Disconnected" and "Off" become red #FF0000.
     * Other battery and ignition values are grey #A2A2A2, but any other AC value is also red. For
     * example, a battery status "connected" gives <font color='#88BF53'>connected</font>. None of
     * the three getters may return null, since equalsIgnoreCase is called on their results.
     */
    private void setMarkerTitle(Vehicle vehicle, Marker marker, String address) {
        String battStatus = "";
        if (vehicle.getBatteryStatus().equalsIgnoreCase("Connected")) {
            battStatus = "<font color='#88BF53'>" + vehicle.getBatteryStatus() + "</font>";
        } else if (vehicle.getBatteryStatus().equalsIgnoreCase("Disconnected")) {
            battStatus = "<font color='#FF0000'>" + vehicle.getBatteryStatus() + "</font>";
        } else {
            battStatus = "<font color='#A2A2A2'>" + vehicle.getBatteryStatus() + "</font>";
        }
        String ignStatus = "";
        if (vehicle.getIgnitionStatus().equalsIgnoreCase("On")) {
            ignStatus = "<font color='#88BF53'>" + vehicle.getIgnitionStatus() + "</font>";
        } else if (vehicle.getIgnitionStatus().equalsIgnoreCase("Off")) {
            ignStatus = "<font color='#FF0000'>" + vehicle.getIgnitionStatus() + "</font>";
        } else {
            ignStatus = "<font color='#A2A2A2'>" + vehicle.getIgnitionStatus() + "</font>";
        }

        String acStatus = "";
        if (vehicle.getAirconditioner().equalsIgnoreCase("On")) {
            acStatus = "<font color='#88BF53'>" + vehicle.getAirconditioner() + "</font>";
        } else if (vehicle.getAirconditioner().equalsIgnoreCase("Off")) {
            acStatus = "<font color='#FF0000'>" + vehicle.getAirconditioner() + "</font>";
        } else {
            acStatus = "<font color='#FF0000'>" + vehicle.getAirconditioner() + "</font>";
        }

        String location = "<font color='#FF0000'>N/A</font>";

        marker.setTitle("Device Name : " + vehicle.getVehicleName());
        // Date and time come from the same vehicle value, formatted separately by DateTimeUtil and
        // joined with " | ".
        marker.setDescription(getString(R.string.date_time) + " : " + DateTimeUtil.getAppDateFormat(vehicle.getDateTime()) + " | " + DateTimeUtil.getAppTimeFormat(vehicle.getDateTime()));

        // The sub-description lines are joined with <br> tags, in the same HTML style as the
        // coloured status texts.
        if (TextUtils.isEmpty(address)) {
            marker.setSubDescription("Speed(km/h) : " + vehicle.getSpeed() + "<br>Ignition : " + ignStatus + "<br>AC : " + acStatus + "<br>Battery : " + battStatus + "<br>Location : " + location);
        } else {
            marker.setSubDescription("Speed(km/h) : " + vehicle.getSpeed() + "<br>Ignition : " + ignStatus + "<br>AC : " + acStatus + "<br>Battery : " + battStatus + "<br>Location : " + address);
        }
    }
}
