/*
 * Lists the user's alerts in a recycler view with an empty-state message and swipe-to-refresh. The
 * list is loaded once when the view is created and again on each swipe; a successful reply
 * replaces every item, while failures stop the refresh spinner and show a message through the
 * host. The host activity must be a BaseActivity, because its loading and message methods are
 * reached by casting getActivity().
 */
package com.cyvivo.vts.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.AlertListAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.alert.AlertResponse;
import com.cyvivo.vts.model.alert.Alert;
import com.cyvivo.vts.ui.activity.BaseActivity;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class AlertsFragment extends Fragment implements BaseRecyclerListener<Alert> {

    private FilterRecyclerView rvAlertList;
    private SwipeRefreshLayout swiperefresh;
    private CustomTextView tvNoData;
    private AlertListAdapter alertListAdapter;

    /**
     * The request starts after initView, so the adapter and refresh layout already exist when a
     * reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        initView(view);
        notifications();
        return view;
    }

    private void initView(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        rvAlertList = view.findViewById(R.id.rv_alert_list);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAlertList.setLayoutManager(linearLayoutManager);
        // The empty message is shown at once and stays until items are added.
        rvAlertList.setEmptyMsgHolder(tvNoData);
        alertListAdapter = new AlertListAdapter(getContext(), this);
        rvAlertList.setAdapter(alertListAdapter);
        rvAlertList.showEmptyDataView(getString(alertListAdapter.getEmptyErrorMsg()));
        // A swipe re-runs the same request; the spinner is stopped in the callbacks, not here.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifications();
            }
        });
    }


    /**
     * Adapter callback; getString needs an attached fragment, so the message is skipped once the
     * fragment has left its activity.
     */
    @Override
    public void showEmptyDataView(int errorMsg) {
        if (getActivity() == null || !isAdded())
            return;
        rvAlertList.showEmptyDataView(getString(errorMsg));

    }

    /**
     * Alert rows do nothing when tapped.
     */
    @Override
    public void onRecyclerItemClick(int position, Alert item) {

    }

    /**
     * Shows the host's loading view, and each callback hides it again, unless the fragment has
     * already detached.
     */
    private void notifications() {
        ((BaseActivity) getActivity()).showLoading();
        WebService.getInstance().notifications(new RemoteCallback<AlertResponse>() {
            @Override
            public void onSuccess(AlertResponse response) {
                // The user may have left this screen before the reply came.
                if (getActivity() == null)
                    return;
                ((BaseActivity) getActivity()).hideLoading();
                // Clearing first makes a refresh replace the list rather than append duplicates.
                alertListAdapter.removeAllItems();
                alertListAdapter.addItems(response.getNotifications());
                // Ends the swipe indicator; after the first load it was not showing, so this call
                // changes nothing then.
                swiperefresh.setRefreshing(false);
            }

            @Override
            public void onUnauthorized(String message) {
                if (getActivity() == null)
                    return;
                swiperefresh.setRefreshing(false);
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onFailed(String message,int errorCode) {
                if (getActivity() == null)
                    return;
                swiperefresh.setRefreshing(false);
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                if (getActivity() == null)
                    return;
                swiperefresh.setRefreshing(false);
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showMessage(message);
            }

            @Override
            public void onFailure(Call<AlertResponse> call, Throwable t) {
                if (getActivity() == null)
                    return;
                swiperefresh.setRefreshing(false);
                ((BaseActivity) getActivity()).hideLoading();
                ((BaseActivity) getActivity()).showInternetError();
            }
        });
    }
}
