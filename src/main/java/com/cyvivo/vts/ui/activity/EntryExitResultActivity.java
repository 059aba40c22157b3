/*
 * Fetches the entry and exit records with the request that AppData already holds and fills an
 * EntryExitResultAdapter. The adapter reports an empty result back through showEmptyDataView,
 * which sets the text of the list's no-data view. Every response branch hides the loading dialog
 * before it shows anything.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.EntryExitResultAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.entryexit.EntryExitResponse;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Lists the stays inside a site for the entry/exit request stored in AppData; rows have no tap
 * action.
 */
public class EntryExitResultActivity extends BaseActivity implements BaseRecyclerListener<EntryExitResponse> {
    /**
     * Also needed by showEmptyDataView, which the adapter calls after any load.
     */
    private FilterRecyclerView recycleEntryExitResult;
    private EntryExitResultAdapter entryExitResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_exit_result);
        initView();
        // Called after initView because the response handler needs the adapter to exist.
        entryExit();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        recycleEntryExitResult = findViewById(R.id.recycle_entryexit_result);
        CustomTextView tvNoData = findViewById(R.id.tv_no_data);

        recycleEntryExitResult.setLayoutManager(new LinearLayoutManager(this));
        // From here the list shows tvNoData while it has no rows.
        recycleEntryExitResult.setEmptyMsgHolder(tvNoData);
        entryExitResultAdapter = new EntryExitResultAdapter(this, this);
        recycleEntryExitResult.setAdapter(entryExitResultAdapter);
        // Sets the no-data text before anything loads, so the message reads correctly until rows
        // arrive.
        recycleEntryExitResult.showEmptyDataView(getString(entryExitResultAdapter.getEmptyErrorMsg()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void entryExit() {
        showLoading();
        // The request is read from AppData when the call is made, so the earlier screen must have
        // stored it.
        WebService.getInstance().entryExit(AppData.getInstance().getEntryExitRequest(), new RemoteCallback<ArrayList<EntryExitResponse>>() {
            @Override
            public void onSuccess(ArrayList<EntryExitResponse> response) {
                // Each branch hides the loading dialog first, so it never stays over the result or
                // the error.
                hideLoading();
                // addItems ignores a null list and still refreshes, so a null response shows the
                // empty message.
                entryExitResultAdapter.addItems(response);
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
            public void onFailure(Call<ArrayList<EntryExitResponse>> call, Throwable t) {
                hideLoading();
                showInternetError();
            }
        });
    }

    @Override
    public void showEmptyDataView(int resId) {
        // The resource id comes from the adapter's getEmptyErrorMsg.
        recycleEntryExitResult.showEmptyDataView(getString(resId));
    }

    /**
     * Left empty, so tapping a row does nothing.
     */
    @Override
    public void onRecyclerItemClick(int position, EntryExitResponse item) {

    }
}
