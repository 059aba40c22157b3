/*
 * Shows the result rows of a Kms summary query whose request an earlier screen stored in AppData.
 * onCreate builds the views first, including a header showing the request's date range, and then
 * kmsSummary() sends that same stored request and hands the returned list to the adapter. The
 * activity passes itself to the adapter as its BaseRecyclerListener, so empty-state text can be
 * routed back into the FilterRecyclerView. Taps on rows do nothing here. Every callback hides the
 * loading indicator before showing a message.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.KmsSummaryResultAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.kmssummary.KmsSummaryRequest;
import com.cyvivo.vts.model.kmssummary.KmsSummaryResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class KmsSummaryResultActivity extends BaseActivity implements BaseRecyclerListener<KmsSummaryResponse> {

    private CustomTextView tvDateTime;
    private FilterRecyclerView recycleKmsResult;
    private CustomTextView tvNoData;
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kms_summary_result);
        initView();
        // initView must run first because it creates kmsSummaryResultAdapter, which the success
        // callback writes into.
        kmsSummary();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        tvDateTime = findViewById(R.id.tv_date_time);
        recycleKmsResult = findViewById(R.id.recycle_kms_result);
        tvNoData = findViewById(R.id.tv_no_data);

        // Both dates come from the stored request in server format and are converted with
        // DateTimeUtil into one "start - end" line.
        tvDateTime.setText(DateTimeUtil.getServerDateToAppDate(AppData.getInstance().getKmsSummaryRequest().getStartDate()) + " - " +
                DateTimeUtil.getServerDateToAppDate(AppData.getInstance().getKmsSummaryRequest().getEndDate()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleKmsResult.setLayoutManager(linearLayoutManager);
        // tvNoData becomes the view where the list shows its empty-state message.
        recycleKmsResult.setEmptyMsgHolder(tvNoData);
        kmsSummaryResultAdapter = new KmsSummaryResultAdapter(this, this);
        recycleKmsResult.setAdapter(kmsSummaryResultAdapter);
        // The adapter's empty message is shown before any data arrives, and it stays if the
        // request fails.
        recycleKmsResult.showEmptyDataView(getString(kmsSummaryResultAdapter.getEmptyErrorMsg()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void kmsSummary() {
        showLoading();
        // The stored request is sent as it is rather than rebuilt, so the header and the query use
        // the same dates.
        KmsSummaryRequest kmsSummaryRequest = AppData.getInstance().getKmsSummaryRequest();
        WebService.getInstance().kmsSummary(kmsSummaryRequest, new RemoteCallback<ArrayList<KmsSummaryResponse>>() {
            @Override
            public void onSuccess(ArrayList<KmsSummaryResponse> response) {
                hideLoading();
                // Only the success path fills the adapter, and the error paths leave the list as
                // it was.
                kmsSummaryResultAdapter.addItems(response);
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
            public void onFailure(Call<ArrayList<KmsSummaryResponse>> call, Throwable t) {
                hideLoading();
                showInternetError();
            }
        });
    }

    /**
     * Package-private and declared after the methods; it is assigned in initView and read in the
     * success callback.
     */
    KmsSummaryResultAdapter kmsSummaryResultAdapter;

    @Override
    public void showEmptyDataView(int resId) {
        recycleKmsResult.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, KmsSummaryResponse item) {

    }
}
