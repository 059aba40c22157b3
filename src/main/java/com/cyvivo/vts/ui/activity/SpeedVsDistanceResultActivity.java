/*
 * Shows the speed-versus-distance report for whatever request is stored in AppData. onCreate sets
 * up the toolbar and list, then calls speedVsDistance once. The result is appended to the adapter,
 * and there is no refresh, so the list is filled only at creation. Failure callbacks hide the
 * loader and show an error through BaseActivity, and item clicks do nothing.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.SpeedVsDistanceAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceRequest;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class SpeedVsDistanceResultActivity extends BaseActivity implements BaseRecyclerListener<SpeedVsDistanceResponse> {
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CustomTextView tvNoData;
    private FilterRecyclerView recycleSpeedvsdistanceResult;
    SpeedVsDistanceAdapter speedVsDistanceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_vs_distance_result);
        initView();
        speedVsDistance();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        recycleSpeedvsdistanceResult = findViewById(R.id.recycle_speedvsdistance_result);
        tvNoData = findViewById(R.id.tv_no_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleSpeedvsdistanceResult.setLayoutManager(linearLayoutManager);
        recycleSpeedvsdistanceResult.setEmptyMsgHolder(tvNoData);
        speedVsDistanceAdapter = new SpeedVsDistanceAdapter(this, this);
        recycleSpeedvsdistanceResult.setAdapter(speedVsDistanceAdapter);
        // The empty message is shown up front and stays if the request fails, because no failure
        // path touches the list.
        recycleSpeedvsdistanceResult.showEmptyDataView(getString(speedVsDistanceAdapter.getEmptyErrorMsg()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void speedVsDistance() {
        showLoading();

        // Whatever AppData holds at this moment is sent unchanged to the web service; nothing here
        // checks it for null or rebuilds it.
        SpeedVsDistanceRequest speedVsDistanceRequest = AppData.getInstance().getSpeedVsDistanceRequest();
        WebService.getInstance().speedVsDistance(speedVsDistanceRequest, new RemoteCallback<ArrayList<SpeedVsDistanceResponse>>() {
            @Override
            public void onSuccess(ArrayList<SpeedVsDistanceResponse> response) {
                hideLoading();
                // addItems appends without clearing first. Because this runs only once per
                // activity instance, the list holds just this reply.
                speedVsDistanceAdapter.addItems(response);
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ArrayList<SpeedVsDistanceResponse>> call, Throwable t) {
                hideLoading();
                // onFailure means no server reply was received, so it shows the generic internet
                // error instead of a server message.
                showInternetError();
            }
        });
    }

    @Override
    public void showEmptyDataView(int resId) {
        // Called back by the adapter through BaseRecyclerListener; it turns the given string
        // resource into text for the empty view.
        recycleSpeedvsdistanceResult.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, SpeedVsDistanceResponse item) {

    }
}
