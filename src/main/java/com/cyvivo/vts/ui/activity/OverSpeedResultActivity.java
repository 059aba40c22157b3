/*
 * Lists overspeed records for a request that an earlier screen stored in AppData, and opens a map
 * for a tapped record. onCreate sets up the toolbar, the list and its adapter, and then
 * overspeed() sends the stored OverSpeedRequest and passes the returned list to the adapter. A
 * tapped row is written to AppData before OverspeedMapActivity starts, because that screen reads
 * the record from there. Every callback hides the loading indicator, and the error paths leave the
 * list's empty message showing.
 */
package com.cyvivo.vts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.OverspeedResultAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.overspeed.OverSpeedRequest;
import com.cyvivo.vts.model.overspeed.OverspeedResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class OverSpeedResultActivity extends BaseActivity implements BaseRecyclerListener<OverspeedResponse> {

    private FilterRecyclerView recycleOverspeedResult;
    private CustomTextView tvNoData;

    private Toolbar toolbar;
    private CustomTextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_speed_result);
        initView();
        // Must follow initView, which creates overspeedResultAdapter for the success callback to
        // use.
        overspeed();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        recycleOverspeedResult = findViewById(R.id.recycle_overspeed_result);
        tvNoData = findViewById(R.id.tv_no_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleOverspeedResult.setLayoutManager(linearLayoutManager);

        // tvNoData becomes the view where the list shows its empty-state message.
        recycleOverspeedResult.setEmptyMsgHolder(tvNoData);

        overspeedResultAdapter = new OverspeedResultAdapter(this, this);
        recycleOverspeedResult.setAdapter(overspeedResultAdapter);
        // The adapter's empty message shows until rows arrive, and it stays if the request fails.
        recycleOverspeedResult.showEmptyDataView(getString(overspeedResultAdapter.getEmptyErrorMsg()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void overspeed() {
        showLoading();
        // The request is read from AppData as an earlier screen stored it, and it is not rebuilt
        // here.
        OverSpeedRequest overSpeedRequest = AppData.getInstance().getOverSpeedRequest();
        WebService.getInstance().overspeed(overSpeedRequest, new RemoteCallback<ArrayList<OverspeedResponse>>() {
            @Override
            public void onSuccess(ArrayList<OverspeedResponse> response) {
                hideLoading();
                // The server's list goes straight to the adapter, and no other path adds rows.
                overspeedResultAdapter.addItems(response);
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
            public void onFailure(Call<ArrayList<OverspeedResponse>> call, Throwable t) {
                hideLoading();
                // onFailure has no server message, so the generic internet error is shown.
                showInternetError();
            }
        });
    }

    /**
     * Assigned in initView and read in the success callback, even though it is declared after
     * both.
     */
    private OverspeedResultAdapter overspeedResultAdapter;

    @Override
    public void showEmptyDataView(int resId) {
        recycleOverspeedResult.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, OverspeedResponse item) {
        // The record is stored before the map screen starts, because OverspeedMapActivity reads it
        // from AppData in its onCreate.
        AppData.getInstance().setOverspeedResponse(item);
        startActivity(new Intent(OverSpeedResultActivity.this, OverspeedMapActivity.class));
    }

}
