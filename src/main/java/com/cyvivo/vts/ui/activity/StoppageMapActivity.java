/*
 * Shows one stoppage on a MapmyIndia map, taking its data from the StoppageResponse that
 * StoppageResultActivity stores in AppData before starting this screen. setMarkerWindow builds a
 * centred marker whose info window shows the date and the start-to-end times. It adds the marker
 * to the map and fits the map to that single point. The address title is requested asynchronously
 * and is filled in only if the lookup succeeds.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mmi.MapView;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.BasicInfoWindow;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;
import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.Address;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class StoppageMapActivity extends BaseActivity {
    private MapmyIndiaMapView map;
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoppage_map);
        initView();
        setMarkerWindow();
    }

    private void initView() {
        map = findViewById(R.id.map);
        // The inner MapView is kept because the marker, overlays and bounds are all set on it
        // rather than on the wrapper view.
        mMapView = map.getMapView();
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    // Places the stoppage marker with an info window showing its address and time range
    private void setMarkerWindow() {
        final Marker marker = new Marker(mMapView);
        marker.setIcon(getResources().getDrawable(R.drawable.location_pin));
        // Anchoring at (0.5, 0.5) centres the icon on the point instead of placing its corner
        // there.
        marker.setAnchor(0.5f, 0.5f);
        BasicInfoWindow infoWindow = new BasicInfoWindow(R.layout.item_info, mMapView);

        //api call get address
        WebService.getInstance().getAddress(AppData.getInstance().getStoppageResponse().getLatitude(), AppData.getInstance().getStoppageResponse().getLongitude(), "1", new RemoteCallback<Address>() {
            @Override
            public void onSuccess(Address response) {
                // The reply may arrive after the marker is already on the map; the title is set
                // then. Every failure callback is empty, so a failed lookup leaves the marker with
                // no title.
                marker.setTitle(response.getAddress());
            }

            @Override
            public void onUnauthorized(String message) {

            }

            @Override
            public void onFailed(String message, int errorCode) {

            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {

            }

            @Override
            public void onFailure(Call<Address> call, Throwable t) {

            }
        });

        // Builds text shaped like "<date> | <start> To <end>", with each part formatted by
        // DateTimeUtil from the stored record date, start time and end time.
        String date = DateTimeUtil.getAppDateFormat(AppData.getInstance().getStoppageResponse().getRecord_date()) + " | " + DateTimeUtil.getAppTimeFormat(AppData.getInstance().getStoppageResponse().getStart_time()) + " To " + DateTimeUtil.getAppTimeFormat(AppData.getInstance().getStoppageResponse().getEnd_time());
        marker.setDescription(date);
        marker.setInfoWindow(infoWindow);
        mMapView.getOverlays().add(marker);

        // Latitude and longitude are stored as strings; Double.parseDouble throws if either one is
        // not a number.
        GeoPoint point = new GeoPoint(Double.parseDouble(AppData.getInstance().getStoppageResponse().getLatitude()),
                Double.parseDouble(AppData.getInstance().getStoppageResponse().getLongitude()));
        ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        geoPoints.add(point);
        // Bounds built from a single point make the map frame just that point.
        mMapView.setBounds(geoPoints);
        marker.setPosition(point);
        // postInvalidate requests a redraw so the new overlay appears.
        mMapView.postInvalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
