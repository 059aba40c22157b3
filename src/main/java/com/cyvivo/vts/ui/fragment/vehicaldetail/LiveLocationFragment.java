/*
 * Keeps one map marker on the latest reported position of the vehicle held in AppData.
 * onCreateView builds the marker once per view, and onResume starts the first fetch. Each
 * getLocation call enqueues the request and then reposts the shared refresh runnable on the
 * main-thread handler, so the runnable and getLocation form a loop that only onPause breaks. A
 * reply is drawn only while the fragment is still resumed; showLocation adds the marker to the map
 * the first time and after that only moves it and reframes the map.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.model.LocationResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;
import com.mmi.MapView;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.BasicInfoWindow;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Live track tab: one marker for the vehicle in AppData, placed where get-last-location puts it.
 * The position is fetched on resume and again every REFRESH_INTERVAL_MS while resumed.
 */
public class LiveLocationFragment extends Fragment {

    /**
     * Delay in milliseconds before the next fetch; 10000 ms is ten seconds, counted from each
     * getLocation call.
     */
    static final long REFRESH_INTERVAL_MS = 10000;

    private MapView mMapView;
    /**
     * Reused for every update, so a refresh moves the one pin instead of adding another.
     */
    private Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run calls getLocation, which posts this runnable again; that repost is what keeps the
     * refresh going.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            getLocation();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_location, container, false);
        mMapView = ((MapmyIndiaMapView) view.findViewById(R.id.map)).getMapView();
        marker = new Marker(mMapView);
        marker.setIcon(getResources().getDrawable(R.drawable.location_pin));
        // Anchoring at 0.5, 0.5 centres the icon on the point instead of hanging it from a corner.
        marker.setAnchor(0.5f, 0.5f);
        marker.setInfoWindow(new BasicInfoWindow(R.layout.item_info, mMapView));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getLocation();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so nothing new is queued once the screen is hidden; a
        // request already in flight can still reply, which the isResumed check in onSuccess drops.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void getLocation() {
        // The IMEI comes from the vehicle in AppData, so a vehicle must be stored there before
        // this tab resumes.
        WebService.getInstance().getLocation(AppData.getInstance().getVehicle().getImei(), new RemoteCallback<LocationResponse>() {
            @Override
            public void onSuccess(LocationResponse response) {
                // A reply arriving after onPause is ignored, so a paused or destroyed view is not
                // touched.
                if (isResumed()) {
                    showLocation(response);
                }
            }

            // Every other outcome is ignored: the marker keeps its last position and the next
            // scheduled fetch still runs.
            @Override
            public void onUnauthorized(String message) {
            }

            @Override
            public void onFailed(String message, int statusCode) {
            }

            @Override
            public void onUnExpectedError(int statusCode, String message) {
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
            }
        });
        // Removing first keeps at most one refresh pending, although getLocation is reached from
        // both onResume and the runnable.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
    }

    private void showLocation(LocationResponse location) {
        // Coordinates arrive as strings; a null or non-numeric value makes parseDouble throw here.
        GeoPoint point = new GeoPoint(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
        // DateTimeUtil reads both a date string and digits as epoch seconds; if the value can't be
        // read, both parts are empty and the line shows only " | ".
        String recordDate = String.valueOf(location.getRecordDate());
        marker.setTitle(location.getVehicleName());
        marker.setDescription(DateTimeUtil.getAppDateFormat(recordDate) + " | " + DateTimeUtil.getAppTimeFormat(recordDate));
        marker.setSubDescription(location.getLocation());
        marker.setPosition(point);
        // Without this check, every refresh would stack another copy of the marker on the overlay
        // list.
        if (!mMapView.getOverlays().contains(marker)) {
            mMapView.getOverlays().add(marker);
        }
        ArrayList<GeoPoint> points = new ArrayList<>();
        points.add(point);
        // A one-point list makes the map frame the vehicle alone.
        mMapView.setBounds(points);
        mMapView.postInvalidate();
    }
}
