/*
 * Lists the vehicles that the parent HomeFragment holds as not reachable, set up like the moving
 * and stationary tabs. The parent's list is read once in initView and added to the adapter.
 * Selecting a row stores that vehicle in AppData before VehicalDetailActivity is started.
 */
package com.cyvivo.vts.ui.fragment.homefragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.VehicalAdapter;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.ui.fragment.HomeFragment;
import com.cyvivo.vts.utils.AppData;

public class NotRechableFragment extends Fragment implements BaseRecyclerListener<Vehicle> {
    private FilterRecyclerView rvNotrechableVehical;
    private VehicalAdapter vehicalAdapter;
    private CustomTextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_rechable, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        rvNotrechableVehical = view.findViewById(R.id.rv_notrechable_vehical);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNotrechableVehical.setLayoutManager(linearLayoutManager);
        rvNotrechableVehical.setEmptyMsgHolder(tvNoData);
        // getParentFragment is cast to HomeFragment unchecked, so this fragment must be a child of
        // a HomeFragment, and notRechablevehicles must be set before onCreateView runs.
        vehicalAdapter = new VehicalAdapter(getContext(), this, true);
        rvNotrechableVehical.setAdapter(vehicalAdapter);
        // The default empty message from the adapter is set before any items are added. The
        // not-reachable list then follows in one addItems call.
        rvNotrechableVehical.showEmptyDataView(getString(vehicalAdapter.getEmptyErrorMsg()));
        vehicalAdapter.addItems(((HomeFragment) (getParentFragment())).notRechablevehicles);
    }

    @Override
    public void showEmptyDataView(int message) {
        // There is no isAdded check here, so a call after the fragment has detached would fail in
        // getString.
        rvNotrechableVehical.showEmptyDataView(getString(message));
    }

    @Override
    public void onRecyclerItemClick(int position, Vehicle vehicle) {
        AppData.getInstance().setVehicle(vehicle);
        // AppData carries the vehicle to VehicalDetailActivity, and the Intent holds only the
        // target class.
        startActivity(new Intent(getActivity(), VehicalDetailActivity.class));
    }
}
