/*
 * Shows the list of alert settings fetched from the server and lets the user send the list back.
 * onCreate builds the views and then calls alertList, which pull-to-refresh also runs again; each
 * reply replaces the adapter contents. The done menu action calls updateSettingsList, which posts
 * whatever the adapter currently holds, not the settingsResponses field; that field only decides
 * whether there is anything to send. Loading indicators and error messages come from BaseActivity
 * helpers.
 */
package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.SettingsAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.MessageResponse;
import com.cyvivo.vts.model.settings.SettingsResponse;
import com.cyvivo.vts.model.settings.SettingsUpdateRequest;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class SettingsActivity extends BaseActivity implements BaseRecyclerListener<SettingsResponse> {
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    private CustomTextView tvNoData;
    private FilterRecyclerView recycleSettings;
    private SettingsAdapter settingsAdapter;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Holds the last non-empty reply from alertList. It is emptied at the start of every
     * successful reload, so an empty or null reply leaves it empty and the done action then shows
     * a toast instead of sending.
     */
    ArrayList<SettingsResponse> settingsResponses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        alertList();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        tvNoData = findViewById(R.id.tv_no_data);
        recycleSettings = findViewById(R.id.recycle_settings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleSettings.setLayoutManager(linearLayoutManager);
        recycleSettings.setEmptyMsgHolder(tvNoData);
        settingsAdapter = new SettingsAdapter(this, this);
        recycleSettings.setAdapter(settingsAdapter);
        // Shows the adapter's empty message before the first request returns, so the list area is
        // never blank while loading.
        recycleSettings.showEmptyDataView(getString(settingsAdapter.getEmptyErrorMsg()));

        //Set swipe refresh
        swiperefresh = findViewById(R.id.swiperefresh);
        // Pull-to-refresh re-runs the same request; every alertList callback clears the spinner,
        // so it stops on success and on each failure path.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                alertList();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are separate ifs and the method always returns the superclass result, so
        // handling home does not by itself mark the event as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.action_done) {
            // Example: if the last reply had 3 items, size is 3 and the adapter's items are
            // posted; after an empty reply, size is 0 and only the toast appears.
            if(settingsResponses.size()>0){
                updateSettingsList();
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void alertList() {
        showLoading();
        WebService.getInstance().alertListing(new RemoteCallback<ArrayList<SettingsResponse>>() {
            @Override
            public void onSuccess(ArrayList<SettingsResponse> response) {
                hideLoading();
                // Both the field and the adapter are cleared before the reply is checked, so a
                // refresh that returns nothing leaves an empty list rather than stale rows.
                settingsResponses.clear();
                settingsAdapter.removeAllItems();
                if (response != null && response.size() > 0) {
                    // The field now refers to the reply list itself, so the next reload's clear()
                    // empties that same list object.
                    settingsResponses = response;
                    settingsAdapter.addItems(response);
                }
                swiperefresh.setRefreshing(false);
            }

            @Override
            public void onUnauthorized(String message) {
                swiperefresh.setRefreshing(false);
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                swiperefresh.setRefreshing(false);
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                swiperefresh.setRefreshing(false);
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ArrayList<SettingsResponse>> call, Throwable t) {
                swiperefresh.setRefreshing(false);
                hideLoading();
                // onFailure means no server reply arrived at all, so it shows the internet error
                // rather than a server message.
                showInternetError();
            }
        });
    }

    @Override
    public void showEmptyDataView(int resId) {
        recycleSettings.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, SettingsResponse item) {

    }

    private void updateSettingsList(){
        showLoading();
        SettingsUpdateRequest settingsUpdateRequest = new SettingsUpdateRequest();
        // Sends the adapter's items as they stand at this moment, whatever state those objects
        // carry.
        settingsUpdateRequest.setSettingsResponses(settingsAdapter.getAllItems());
        WebService.getInstance().alertListingUpdate(settingsUpdateRequest, new RemoteCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                hideLoading();
                // On success the server's message is shown through the same onError display that
                // the failure paths use.
                onError(response.getMessage());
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
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                hideLoading();
                showInternetError();
            }
        });
    }
}
