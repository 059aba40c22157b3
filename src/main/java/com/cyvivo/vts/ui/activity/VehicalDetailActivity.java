/*
 * Shows one vehicle's details in eight tabs, built only after fresh vehicle data has been fetched.
 * onCreate sets up the toolbar, then vehicalDetail searches by the IMEI of the vehicle held in the
 * AppData singleton; on success the first result replaces that vehicle and setupViewPager builds
 * the tabs. The refresh, share and location menu items are shown or hidden by the selected tab,
 * and a "location" intent extra opens the live track tab. Share asks for a duration and sends a
 * live map link carrying Base64 JSON; location fetches the current position and shares it as text
 * with a map link.
 */
package com.cyvivo.vts.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.model.LocationResponse;
import com.cyvivo.vts.model.search.SearchRequest;
import com.cyvivo.vts.model.vehicle.ShareTracking;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.ui.fragment.vehicaldetail.EntryExitFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.InfoFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.KmsSummaryFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.LiveLocationFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.OverSpeedFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.RoutePlaybackFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.SpeedVsDistanceFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.StoppageFragment;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

public class VehicalDetailActivity extends BaseActivity {

    /**
     * Set by setupViewPager's caller from the layout; the tabs are only filled once the vehicle
     * fetch succeeds.
     */
    private ViewPager viewpager;
    private TabLayout tabs;
    private ViewPagerAdapter adapter;
    private Toolbar toolbar;
    private CustomTextView toolbarTitle;
    /**
     * The three menu items are null until onCreateOptionsMenu runs, which is why the page listener
     * checks them before use.
     */
    private MenuItem menuItem;
    private MenuItem menuItemShare;
    private MenuItem menuItemLocation;

    /**
     * Views are looked up before the fetch so setupViewPager, called from its callback, has the
     * pager and tabs ready; the IMEI comes from the vehicle already stored in AppData, so one must
     * be set before this screen starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehical_detail);
        initView();
        vehicalDetail(AppData.getInstance().getVehicle().getImei().toString());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // Guarded so a missing vehicle or name only leaves the title blank and is logged to
        // Crashlytics instead of closing the screen.
        try {
            toolbarTitle.setText(AppData.getInstance().getVehicle().getVehicleName());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // The toolbar must be installed as the action bar first, or the getSupportActionBar calls
        // below return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);

    }

    /**
     * The order of addFragment calls fixes the tab positions that onPageSelected relies on: 0 is
     * info and 1 is live track. This runs after every successful fetch, refresh included, so each
     * call builds a new adapter with new fragment instances.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InfoFragment(), getString(R.string.info));
        adapter.addFragment(new LiveLocationFragment(), getString(R.string.live_track));
        adapter.addFragment(new KmsSummaryFragment(), getString(R.string.kms_summary));
        adapter.addFragment(new RoutePlaybackFragment(), getString(R.string.route_playback));
        adapter.addFragment(new StoppageFragment(), getString(R.string.stoppage));
        adapter.addFragment(new OverSpeedFragment(), getString(R.string.overspeed));
        adapter.addFragment(new EntryExitFragment(), getString(R.string.entryexit));
        adapter.addFragment(new SpeedVsDistanceFragment(), getString(R.string.speedvsdiatance));
        // Drops the listener of an earlier call; setupWithViewPager adds the tabs' own again.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        // With eight pages, a limit of 8 keeps every other page alive, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(8);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Refresh is shown on the info tab, share and location on the live track tab
                if (menuItem != null) {
                    if (position == 0) {
                        menuItem.setVisible(true);
                    } else {
                        menuItem.setVisible(false);
                    }
                }
                if (menuItemShare != null) {
                    if (position == 1) {
                        menuItemShare.setVisible(true);
                        menuItemLocation.setVisible(true);
                    } else {
                        menuItemShare.setVisible(false);
                        menuItemLocation.setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is already attached, so moving to page 1 here also runs onPageSelected and
        // sets the menu for the live track tab.
        if(getIntent().getBooleanExtra("location",false))
        viewPager.setCurrentItem(1);
    }

    /**
     * Keeps the items for later toggling; when opened with the "location" extra, the menu starts
     * in the live track state (refresh hidden, share and location shown) to match page 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        menuItem = menu.findItem(R.id.action_refresh);
        menuItemShare = menu.findItem(R.id.action_share);
        menuItemLocation = menu.findItem(R.id.action_location);
        if(getIntent().getBooleanExtra("location",false)) {
            menuItem.setVisible(false);
            menuItemShare.setVisible(true);
            menuItemLocation.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested separately and super is called in every case, so the superclass also
        // sees the selection.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh repeats the full fetch, which on success rebuilds the pager.
            vehicalDetail(AppData.getInstance().getVehicle().getImei().toString());
        }

        if (item.getItemId() == R.id.action_share) {
            showHourDialog();
        }

        if (item.getItemId() == R.id.action_location) {
            getLocationDetails(AppData.getInstance().getVehicle().getImei().toString());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the success path shares anything; every failure callback just hides the loading view,
     * so no error message is shown.
     */
    private void getLocationDetails(String imei) {
        showLoading();
        WebService.getInstance().getLocation(imei, new RemoteCallback<LocationResponse>() {

            @Override
            public void onSuccess(LocationResponse response) {
                hideLoading();
                onShareLocation(response);
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
            }

            @Override
            public void onFailed(String message,int errorCode) {
                hideLoading();
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                hideLoading();
            }
        });
    }

    private void showHourDialog() {
        // items and itemsKey are parallel arrays: the label at an index maps to the hour value at
        // the same index.
        String[] items = {"24 Hours", "48 Hours", "72 Hours"};
        String[] itemsKey = {"24", "48", "72"};
        // Item 0 starts checked and the list has no click listener, so the choice is only read
        // when Share is pressed.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, 0, null)
                .setTitle(R.string.share_location_till_title)
                .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Because one item is always checked, the position is 0 to 2; picking "48
                        // Hours" gives position 1 and itemsKey[1] is "48".
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        onShareClick(itemsKey[selectedPosition]);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds a share link for the current vehicle that is valid for the chosen number of hours and
     * passes it to another app as plain text.
     */
    private void onShareClick(String tillTime) {
        ShareTracking shareTracking = new ShareTracking();
        shareTracking.setD(AppData.getInstance().getVehicle().getImei().toString());
        // The start time is sent in whole seconds; for example 5,250 ms divides to 5 and becomes
        // "5".
        shareTracking.setDate(String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
        shareTracking.setTillTime(tillTime);
        String url = ConfigBuildType.getInstance().GetAppURLLiveMAP();
        Gson gson = new Gson();
        // Tracking details are passed to the live map page as Base64-encoded JSON
        String queryValue = Base64.encodeToString(gson.toJson(shareTracking).getBytes(), Base64.NO_WRAP);
        // The encoded JSON goes into the query of a route after the "#", so the live map page
        // reads it on the client side.
        url = url + "#/app/share-tracking?q=" + (queryValue);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        // ACTION_SEND with type text/plain lets the system pick an app that accepts shared text.
        startActivity(sendIntent);
    }

    private void onShareLocation(LocationResponse location) {
        // One text block, with one labelled field per line: name, address, formatted record date,
        // and a Google Maps link built from latitude and longitude.
        String shareString = "Vehicle Name - " + location.getVehicleName() + "\n"
                + "Location - " + location.getLocation() + "\n"
                + "Date - " + DateTimeUtil.getAppDateFormat(location.getRecordDate().toString()) + "\n"
                + "Map - http://maps.google.com/maps?q=loc:" + location.getLatitude() + "," + location.getLongitude() + " \n";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Searches for the vehicle by IMEI and builds the tabs only if the call succeeds; each failure
     * hides the loading view and shows an error instead, leaving the pager empty.
     */
    private void vehicalDetail(String deviceImei) {
        showLoading();
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setDeviceImei(deviceImei);
        WebService.getInstance().searchVehicle(searchRequest, new RemoteCallback<ArrayList<Vehicle>>() {
            @Override
            public void onSuccess(ArrayList<Vehicle> response) {
                hideLoading();
                // An empty or null result keeps the vehicle already in AppData, and the tabs are
                // still built from it.
                if (response != null && response.size() > 0)
                    AppData.getInstance().setVehicle(response.get(0));

                setupViewPager(viewpager);
            }

            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message,int errorCode) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ArrayList<Vehicle>> call, Throwable t) {
                // A transport failure gets the generic internet error rather than a server
                // message.
                hideLoading();
                showInternetError();
            }
        });
    }

    /**
     * Serves a fixed list of fragment instances with their tab titles; getItem returns the stored
     * instance instead of creating a new one.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The two lists are only appended together in addFragment, so index i of each refers to
         * the same tab.
         */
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
