/*
 * Lists the moving vehicles held by the parent HomeFragment, using the same VehicalAdapter and
 * FilterRecyclerView setup as the other home tabs. The items are copied into the adapter once,
 * when the view is created. Tapping a row stores the vehicle in AppData and starts
 * VehicalDetailActivity.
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

public class MovingFragment extends Fragment implements BaseRecyclerListener<Vehicle> {
    private FilterRecyclerView rvMovingVehical;
    private VehicalAdapter vehicalAdapter;
    private CustomTextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moving, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        rvMovingVehical = view.findViewById(R.id.rv_moving_vehical);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvMovingVehical.setLayoutManager(linearLayoutManager);
        rvMovingVehical.setEmptyMsgHolder(tvNoData);
        // The parent is cast to HomeFragment without a check, so this fragment only works when
        // nested in one, and movingvehicles must be set before the view is created.
        vehicalAdapter = new VehicalAdapter(getContext(), this, true);
        rvMovingVehical.setAdapter(vehicalAdapter);
        // The adapter's default empty text is shown first, and then the parent's moving list is
        // added to the adapter.
        rvMovingVehical.showEmptyDataView(getString(vehicalAdapter.getEmptyErrorMsg()));
        vehicalAdapter.addItems(((HomeFragment) (getParentFragment())).movingvehicles);
    }

    @Override
    public void showEmptyDataView(int message) {
        // Unlike the search screen, this has no attachment check, so getString here needs the
        // fragment to still be attached.
        rvMovingVehical.showEmptyDataView(getString(message));
    }

    @Override
    public void onRecyclerItemClick(int position, Vehicle vehicle) {
        AppData.getInstance().setVehicle(vehicle);
        // The chosen vehicle travels to the detail screen through the AppData singleton rather
        // than through Intent extras.
        startActivity(new Intent(getActivity(), VehicalDetailActivity.class));
    }
}
