/*
 * Shows vehicle search results in a list driven by query events from the default EventBus,
 * received only between onResume and onPause. A non-empty query is sent to the web service, and
 * the reply replaces the adapter's items. An empty query clears the list without a request.
 * lastQuery is set on every request and checked when a reply arrives, so only the newest keyword's
 * results reach the list. Tapping a row puts the vehicle in the AppData singleton and then starts
 * VehicalDetailActivity.
 */
package com.cyvivo.vts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.VehicalAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.SearchQueryEvent;
import com.cyvivo.vts.model.search.SearchRequest;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SearchVehicalFragment extends BaseFragment implements BaseRecyclerListener<Vehicle> {
    private FilterRecyclerView rvVehical;
    private VehicalAdapter vehicalAdapter;
    private CustomTextView tvNoData;
    /**
     * The newest query sent, so that a reply to an older one does not replace its results.
     */
    private String lastQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_vehical, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps query events from arriving while the
        // fragment is paused. The calls must stay paired, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the adapter and loading calls below
     * can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchQuery(SearchQueryEvent event) {
        String query = event.getQuery();
        Log.d("Search", query);
        // An empty query clears the current results instead of sending a request.
        if (!TextUtils.isEmpty(query)) {
            searchList(query);
        } else {
            vehicalAdapter.removeAllItems();
        }
    }

    private void initView(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        rvVehical = view.findViewById(R.id.rv_vehical);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvVehical.setLayoutManager(linearLayoutManager);
        // tvNoData becomes the list's holder for empty messages, and the adapter's default empty
        // text is shown before any search has run.
        rvVehical.setEmptyMsgHolder(tvNoData);
        vehicalAdapter = new VehicalAdapter(getContext(), this, false);
        rvVehical.setAdapter(vehicalAdapter);
        rvVehical.showEmptyDataView(getString(vehicalAdapter.getEmptyErrorMsg()));
    }

    @Override
    public void showEmptyDataView(int message) {
        // getString throws on a fragment that is no longer attached, so the message is dropped
        // when this callback arrives after the fragment has left its activity.
        if (getActivity() != null && isAdded()) {
            rvVehical.showEmptyDataView(getString(message));
        }
    }

    @Override
    public void onRecyclerItemClick(int position, Vehicle vehicle) {
        // The vehicle is handed to the detail screen through the AppData singleton, and the Intent
        // carries no extras.
        AppData.getInstance().setVehicle(vehicle);
        startActivity(new Intent(getActivity(), VehicalDetailActivity.class));
    }

    private void searchList(String searchKeyword) {
        showLoading();
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setSearchKeyword(searchKeyword);
        // lastQuery is set before the call, so any reply for an earlier keyword fails the check in
        // onSuccess. For example, typing "AB" and then "ABC" sends two requests; if the "AB" reply
        // arrives last, "AB" does not equal "ABC" and that reply is discarded.
        lastQuery = searchKeyword;
        WebService.getInstance().searchVehicle(searchRequest, new RemoteCallback<ArrayList<Vehicle>>() {
            @Override
            public void onSuccess(ArrayList<Vehicle> response) {
                // The loader is hidden before the staleness check, so it is also cleared when a
                // stale reply is discarded.
                hideLoading();
                if (!searchKeyword.equals(lastQuery))
                    return;
                // Removing before adding makes each accepted reply replace the previous results
                // instead of appending to them.
                vehicalAdapter.removeAllItems();
                vehicalAdapter.addItems(response);
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                // Unauthorized, failed and unexpected-error replies all pass only their message
                // text to onError, and their codes are ignored.
                onError(message);
            }

            @Override
            public void onFailed(String message, int code) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String errorMessage) {
                hideLoading();
                onError(errorMessage);
            }

            @Override
            public void onFailure(Call<ArrayList<Vehicle>> call, Throwable t) {
                hideLoading();
                // A transport failure carries no server message, only a Throwable, so the generic
                // internet error is shown instead.
                showInternetError();
            }
        });
    }
}
