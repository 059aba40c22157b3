/*
 * Lists the stoppages returned for the StoppageRequest held in AppData and opens a map for the one
 * the user taps. onCreate sets up the list, then stoppage sends the request once and appends the
 * reply to the adapter. Tapping a row stores that StoppageResponse back in AppData before starting
 * StoppageMapActivity, which reads it from there, so the store must happen before startActivity.
 */
package com.cyvivo.vts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.StoppageResultAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.stoppage.StoppageRequest;
import com.cyvivo.vts.model.stoppage.StoppageResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class StoppageResultActivity extends BaseActivity implements BaseRecyclerListener<StoppageResponse> {
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CustomTextView tvNoData;
    private FilterRecyclerView recycleStoppageResult;
    private StoppageResultAdapter stoppageResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoppage_result);
        initView();
        stoppage();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        recycleStoppageResult = findViewById(R.id.recycle_stoppage_result);
        tvNoData = findViewById(R.id.tv_no_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleStoppageResult.setLayoutManager(linearLayoutManager);
        recycleStoppageResult.setEmptyMsgHolder(tvNoData);
        stoppageResultAdapter = new StoppageResultAdapter(this, this);
        recycleStoppageResult.setAdapter(stoppageResultAdapter);
        // Shows the adapter's empty message until a reply with items fills the list.
        recycleStoppageResult.showEmptyDataView(getString(stoppageResultAdapter.getEmptyErrorMsg()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns the superclass result even after handling home, so the event is not marked as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    private void stoppage() {
        showLoading();

        // The request is taken from AppData at call time and sent unchanged; nothing here checks
        // it.
        StoppageRequest stoppageRequest = AppData.getInstance().getStoppageRequest();
        WebService.getInstance().stoppage(stoppageRequest, new RemoteCallback<ArrayList<StoppageResponse>>() {
            @Override
            public void onSuccess(ArrayList<StoppageResponse> response) {
                hideLoading();
                // Appends without clearing, which is enough because the request runs only once,
                // from onCreate.
                stoppageResultAdapter.addItems(response);
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                hideLoading();
                // Server-side failures show the server's message; only onFailure, where no reply
                // came back, shows the internet error instead.
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ArrayList<StoppageResponse>> call, Throwable t) {
                hideLoading();
                showInternetError();
            }
        });
    }

    @Override
    public void showEmptyDataView(int resId) {
        // Called back by the adapter with a string resource that becomes the empty-view text.
        recycleStoppageResult.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, StoppageResponse item) {
        // StoppageMapActivity reads the stoppage from AppData, not from the intent, so this line
        // must run before the activity starts. Tapping another row overwrites the previous value.
        AppData.getInstance().setStoppageResponse(item);
        startActivity(new Intent(this, StoppageMapActivity.class));
    }
}
