/*
 * Shows the overspeed record last stored in AppData as a single marker on a map. initView finds
 * the map widget and its inner MapView, and then setMarkerWindow builds a marker with an info
 * window, places it at the record's coordinates and fits the map to that point. The date and time
 * description is set at once. The address is requested asynchronously and becomes the marker title
 * only if that call succeeds, and every failure callback leaves the title unset. This screen
 * extends AppCompatActivity directly, so no loading indicator or error message is shown.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class OverspeedMapActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private MapmyIndiaMapView map;
    MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overspeed_map);
        initView();
        setMarkerWindow();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        map = findViewById(R.id.map);
        // mMapView is the inner view that receives the overlays and bounds used in
        // setMarkerWindow.
        mMapView = map.getMapView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    private void setMarkerWindow() {
        //Marker Object Defination
        final Marker marker = new Marker(mMapView);
        //Setting Marker Icon
        marker.setIcon(getResources().getDrawable(R.drawable.location_pin));
        // An anchor of 0.5, 0.5 puts the centre of the icon on the point.
        marker.setAnchor(0.5f, 0.5f);
        //Marker default Info Window
        BasicInfoWindow infoWindow = new BasicInfoWindow(R.layout.item_info, mMapView);

        // The coordinates are stored as strings and parsed here. Non-numeric text throws
        // NumberFormatException and null throws NullPointerException, so either one stops
        // onCreate.
        GeoPoint geoPoint = new GeoPoint(Double.parseDouble(AppData.getInstance().getOverspeedResponse().getLatitude()), Double.parseDouble(AppData.getInstance().getOverspeedResponse().getLongitude()));
        // The address lookup uses the same coordinate strings, and its result arrives after the
        // marker is already on the map.
        WebService.getInstance().getAddress(AppData.getInstance().getOverspeedResponse().getLatitude(), AppData.getInstance().getOverspeedResponse().getLongitude(), "1", new RemoteCallback<Address>() {
            @Override
            public void onSuccess(Address response) {
                // Only the success path sets the title, and the marker stays on the map without
                // one otherwise.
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

        // Both parts come from record_date and are joined as "date | time".
        String date = DateTimeUtil.getAppDateFormat(AppData.getInstance().getOverspeedResponse().getRecord_date()) + " | " + DateTimeUtil.getAppTimeFormat(AppData.getInstance().getOverspeedResponse().getRecord_date());
        marker.setDescription(date);
        marker.setInfoWindow(infoWindow);
        mMapView.getOverlays().add(marker);
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        geoPoints.add(geoPoint);
        // Passing a list with a single point fits the view to that one location.
        mMapView.setBounds(geoPoints);
        marker.setPosition(geoPoint);
        // postInvalidate asks for a redraw after the overlay and position changes.
        mMapView.postInvalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen through onBackPressed, and the item is still passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
