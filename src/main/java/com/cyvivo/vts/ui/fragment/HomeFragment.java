/*
 * Fetches the vehicle list when the view is created and shows it in four tabs: all, moving,
 * stationary and not reachable, each titled with its count. getAllVehicles refills the three
 * public lists from the response and then calls setupViewPager, which builds a new adapter whose
 * tab titles are computed from the list sizes at that moment. The options menu adds search, which
 * hands off to DrawerActivity, and refresh, which repeats the fetch and rebuilds the tabs. The
 * child tab fragments are created without arguments.
 */
package com.cyvivo.vts.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.vts.R;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.model.vehicle.VehicleListResponse;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.ui.fragment.homefragments.AllVehicleFragment;
import com.cyvivo.vts.ui.fragment.homefragments.MovingFragment;
import com.cyvivo.vts.ui.fragment.homefragments.NotRechableFragment;
import com.cyvivo.vts.ui.fragment.homefragments.StationaryFragment;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HomeFragment extends BaseFragment {
    private TabLayout tabs;
    private ViewPager viewpager;
    private ViewPagerAdapter adapter;
    /**
     * These list objects are never replaced, only cleared and refilled on each successful fetch,
     * so any reference held to them stays valid across refreshes.
     */
    public ArrayList<Vehicle> movingvehicles = new ArrayList<>();
    public ArrayList<Vehicle> stationaryvehicles = new ArrayList<>();
    public ArrayList<Vehicle> notRechablevehicles = new ArrayList<>();

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        initView(view);
        // The tabs appear only after the reply arrives, because setupViewPager runs from
        // onSuccess, not here.
        getAllVehicles();
        return view;

    }

    private void initView(View view) {
        tabs = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);

    }

    private void setupViewPager(ViewPager viewPager) {
        // Each call makes a new adapter and sets it on the pager, replacing the old tabs and their
        // fragments instead of updating the titles in place.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The All count is the sum of the three groups, e.g. 3 moving, 5 stationary and 2 not
        // reachable give a title ending in "(10)".
        adapter.addFragment(new AllVehicleFragment(), getString(R.string.all) + " (" + (movingvehicles.size() + stationaryvehicles.size() + notRechablevehicles.size()) + ")");

        adapter.addFragment(new MovingFragment(), getString(R.string.moving) + " (" + movingvehicles.size() + ")");

        adapter.addFragment(new StationaryFragment(), getString(R.string.stationary) + " (" + stationaryvehicles.size() + ")");

        adapter.addFragment(new NotRechableFragment(), getString(R.string.notreachable) + " (" + notRechablevehicles.size() + ")");

        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's getPageTitle, so they show the counts computed
        // above.
        tabs.setupWithViewPager(viewpager);
        // With only four pages, a limit of 4 keeps every tab's page alive when switching tabs.
        viewPager.setOffscreenPageLimit(4);
    }


    /**
     * Api call for get vehicle list
     */


    private void getAllVehicles() {
        showLoading();

        WebService.getInstance().vehicleList(new RemoteCallback<VehicleListResponse>() {
            @Override
            public void onSuccess(VehicleListResponse response) {
                Log.d("Demo", "Demo");
                // Any exception while filling the lists or building the tabs is only printed;
                // hideLoading runs first, so the indicator still goes away, but the tabs may not
                // be rebuilt.
                try {
                    hideLoading();
                    // Clearing first makes a refresh replace the vehicles instead of appending to
                    // the previous result.
                    movingvehicles.clear();
                    stationaryvehicles.clear();
                    notRechablevehicles.clear();
                    // A missing list counts as no vehicles in that group.
                    if (response.getMoving() != null)
                        movingvehicles.addAll(response.getMoving());
                    if (response.getStationary() != null)
                        stationaryvehicles.addAll(response.getStationary());
                    if (response.getNotReachabl() != null)
                        notRechablevehicles.addAll(response.getNotReachabl());


                    setupViewPager(viewpager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            public void onFailure(Call<VehicleListResponse> call, Throwable t) {

                hideLoading();
                showInternetError();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                ((DrawerActivity) getActivity()).moveToSearch();
                result = true;
                break;

            case R.id.action_refresh:
                getAllVehicles();
                result = true;
                break;

        }

        // False for any other item lets the activity or other fragments handle it.
        return result;

    }


    /**
     * Keeps the fragments and their titles in two parallel lists; addFragment appends to both, so
     * index i of one always matches index i of the other.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
