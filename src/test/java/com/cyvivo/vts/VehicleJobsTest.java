/*
 * Exercises the vehicle screens against the replacement server. Each test signs in through
 * TestSupport, which stores the token and user in Preferences, then opens DrawerActivity or
 * VehicalDetailActivity. It idles the main looper until server replies arrive and checks views,
 * started intents, dialogs and the server's request log. The helpers look up a vehicle by IMEI
 * through the search API, pick a fragment by class from a fragment manager's list, and open the
 * detail screen for an IMEI placed in AppData. Requests are counted before and after an action, so
 * checks read "one more request" and hold however many earlier tests in this JVM used the same
 * server.
 */
package com.cyvivo.vts;

import static com.cyvivo.vts.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyvivo.vts.model.checkuser.CheckUser;
import com.cyvivo.vts.model.search.SearchRequest;
import com.cyvivo.vts.model.vehicle.ShareTracking;
import com.cyvivo.vts.model.vehicle.Vehicle;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.ui.activity.LoginActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.ui.fragment.HomeFragment;
import com.cyvivo.vts.ui.fragment.SearchVehicalFragment;
import com.cyvivo.vts.ui.fragment.homefragments.AllVehicleFragment;
import com.cyvivo.vts.ui.fragment.homefragments.MovingFragment;
import com.cyvivo.vts.ui.fragment.homefragments.NotRechableFragment;
import com.cyvivo.vts.ui.fragment.homefragments.StationaryFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.InfoFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.LiveLocationFragment;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.utils.Preferences;
import com.google.gson.Gson;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;
import com.mmi.util.GeoPoint;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 7 to 13 and 25: home tabs and map, vehicle rows, search, vehicle detail with its shares,
 * the info tab, live track and the user check, run against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    /**
     * IMEIs that the tests look up through the search API or hand to the detail screen; the
     * expected names and texts below belong to these vehicles.
     */
    static final String TRUCK_01 = "354018091234561";
    static final String VAN_03 = "354018091234583";
    static final String VAN_04 = "354018091234594";

    @BeforeClass
    public static void server() throws Exception {
        // Only the first class in the JVM actually starts the server; later calls return at once
        // because of the system property startServer sets.
        startServer();
    }

    /**
     * Posts a search with only the IMEI and the stored access token, and returns the first hit. An
     * empty result makes get(0) throw, and a null body (a failed call) gives a
     * NullPointerException.
     */
    static Vehicle vehicle(String imei) throws Exception {
        SearchRequest request = new SearchRequest();
        request.setDeviceImei(imei);
        return api().searchVehicle(Preferences.getInstance().getAccessToken(), request).execute().body().get(0);
    }

    /**
     * Returns the first fragment that is an instance of type, so a subclass matches too. With no
     * match, the test fails with a message naming the class.
     */
    static <F extends Fragment> F fragment(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Idles the main looper until the tab layout holds four tabs. Only then is the container's
     * fragment read and cast, which throws if another page occupies the container.
     */
    private static HomeFragment home(DrawerActivity drawer) {
        TabLayout tabs = drawer.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        return (HomeFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Needs the fragment's view to exist already; a fragment without a view gives a
     * NullPointerException here.
     */
    private static RecyclerView list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void homeTabsCarryTheCountsAndTheMapHoldsEveryVehicle() throws Exception {
        signIn();
        DrawerActivity drawer = launch(DrawerActivity.class);
        HomeFragment home = home(drawer);
        TabLayout tabs = drawer.findViewById(R.id.tabs);
        // The counts in the titles add up: 2 moving + 1 stationary + 1 not reachable = 4. This
        // matches the row counts and the four map markers checked below.
        String[] titles = {"All (4)", "Moving (2)", "Stationary (1)", "Not reachable (1)"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        assertEquals(2, list(fragment(pages, MovingFragment.class), R.id.rv_moving_vehical).getAdapter().getItemCount());
        assertEquals(1, list(fragment(pages, StationaryFragment.class), R.id.rv_stationary_vehical).getAdapter().getItemCount());
        assertEquals(1, list(fragment(pages, NotRechableFragment.class), R.id.rv_notrechable_vehical).getAdapter().getItemCount());

        // The all-vehicles page shows a map rather than a list. Its overlays are expected to hold
        // one marker per vehicle, in the order of icons: two moving pins, one stationary and one
        // not reachable.
        MapmyIndiaMapView map = fragment(pages, AllVehicleFragment.class).getView().findViewById(R.id.map);
        List<Object> markers = map.getMapView().getOverlays();
        assertEquals(4, markers.size());
        assertEquals(4, map.getMapView().getBounds().size());
        int[] icons = {R.drawable.location_pin, R.drawable.location_pin, R.drawable.location_stationary, R.drawable.location_not_reachable};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], shadowOf(((Marker) markers.get(i)).getIcon()).getCreatedFromResId());
        }
        Vehicle van = vehicle(VAN_03);
        // Index 2 is the stationary vehicle because of that order. Its popup texts are compared
        // with the same vehicle fetched fresh through the search API, so the date and address come
        // from the server rather than the test.
        Marker stationary = (Marker) markers.get(2);
        assertEquals("Device Name : Van 03", stationary.getTitle());
        assertEquals("Date/Time : " + DateTimeUtil.getAppDateFormat(van.getDateTime()) + " | " + DateTimeUtil.getAppTimeFormat(van.getDateTime()), stationary.getDescription());
        assertEquals("Speed(km/h) : 0<br>Ignition : <font color='#FF0000'>Off</font><br>AC : <font color='#FF0000'>Off</font>"
                + "<br>Battery : <font color='#88BF53'>Connected</font><br>Location : " + van.getAddress(), stationary.getSubDescription());

        ViewPager pager = drawer.findViewById(R.id.viewpager);
        // The adapter is kept so the reload can be detected by identity: a refresh must install a
        // new adapter and a new AllVehicleFragment.
        Object before = pager.getAdapter();
        long loads = countRequests("/api/device/vehicle-list");
        shadowOf(drawer).clickMenuItem(R.id.action_refresh);
        waitFor(() -> pager.getAdapter() != before);
        assertNotSame(fragment(pages, AllVehicleFragment.class), fragment(home(drawer).getChildFragmentManager().getFragments(), AllVehicleFragment.class));
        // Exactly one vehicle-list request per refresh. countRequests counts every log line that
        // contains the path as a substring.
        assertEquals(loads + 1, countRequests("/api/device/vehicle-list"));
        assertEquals("All (4)", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aRowOpensTheDetailCallsTheDriverOrSaysThereIsNoNumber() throws Exception {
        signIn();
        DrawerActivity drawer = launch(DrawerActivity.class);
        List<Fragment> pages = home(drawer).getChildFragmentManager().getFragments();
        // row first lays the list out at 1080x4000 px, because a RecyclerView creates no view
        // holders until it is laid out.
        View truck = row(list(fragment(pages, MovingFragment.class), R.id.rv_moving_vehical), 0);
        assertEquals("Truck 01", text(truck, R.id.tv_vehical_name));

        truck.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the later checks
        // see only starts made after this click.
        assertEquals(VehicalDetailActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        // The clicked vehicle is handed over through the AppData singleton, not through the
        // intent.
        assertEquals("Truck 01", AppData.getInstance().getVehicle().getVehicleName());

        truck.findViewById(R.id.iv_call).performClick();
        // The call icon asks first. Only the positive button leads to the ACTION_DIAL intent,
        // which carries the driver's number as a tel URI.
        assertEquals("Are sure you want to call Ramesh Kumar on 9811122233 ?", latestDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811122233", dial.getDataString());

        truck.findViewById(R.id.iv_location).performClick();
        // The location icon sets the same "location" extra that detail() uses in the live track
        // test, where it opens the second tab.
        assertTrue(shadowOf(drawer).getNextStartedActivity().getBooleanExtra("location", false));

        View van = row(list(fragment(pages, StationaryFragment.class), R.id.rv_stationary_vehical), 0);
        van.findViewById(R.id.iv_call).performClick();
        // The stationary vehicle has no driver number, so a message dialog replaces the question.
        assertEquals("Driver number is not available for this vehicle", latestDialogMessage());
    }

    @Test
    public void searchPostsEachQueryAndItsResultsReplaceTheList() throws Exception {
        signIn();
        DrawerActivity drawer = launch(DrawerActivity.class);
        home(drawer);
        shadowOf(drawer).clickMenuItem(R.id.action_search);
        // Runs the pending fragment transaction so that the container already holds the search
        // page when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchVehicalFragment search = (SearchVehicalFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText field = drawer.findViewById(R.id.et_toolbar_search);
        assertEquals(View.VISIBLE, field.getVisibility());
        RecyclerView results = list(search, R.id.rv_vehical);

        // Each waitFor idles the looper until a reply has replaced the rows: two results for
        // "TRUCK", none for empty text, and one for "van 04", whose row must be VAN_04.
        field.setText("TRUCK");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        field.setText("");
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        field.setText("van 04");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        assertEquals(VehicalDetailActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VAN_04, AppData.getInstance().getVehicle().getImei());

        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from the search page hides the toolbar field again, as GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, field.getVisibility());
    }

    /**
     * Stores a Vehicle that carries only the IMEI, then builds the detail screen with the given
     * "location" extra. The returned controller lets a test pause or recreate the screen. Waiting
     * for the eight tabs means the screen has finished building its pager.
     */
    static ActivityController<VehicalDetailActivity> detail(String imei, boolean location) {
        Vehicle chosen = new Vehicle();
        chosen.setImei(imei);
        AppData.getInstance().setVehicle(chosen);
        ActivityController<VehicalDetailActivity> controller = Robolectric.buildActivity(VehicalDetailActivity.class,
                new Intent().putExtra("location", location)).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 8);
        return controller;
    }

    @Test
    public void vehicleDetailReloadsTheVehicleBuildsEightTabsAndShares() throws Exception {
        signIn();
        VehicalDetailActivity screen = detail(TRUCK_01, false).get();
        // detail() set no name, so this shows the screen replaced AppData's vehicle with the
        // server's full record for the IMEI.
        assertEquals("Truck 01", AppData.getInstance().getVehicle().getVehicleName());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        int[] titles = {R.string.info, R.string.live_track, R.string.kms_summary, R.string.route_playback,
                R.string.stoppage, R.string.overspeed, R.string.entryexit, R.string.speedvsdiatance};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(screen.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        android.view.Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // On the info tab only refresh shows; on tab 1 refresh hides, and share and location
        // appear.
        assertFalse(menu.findItem(R.id.action_refresh).isVisible());
        assertTrue(menu.findItem(R.id.action_share).isVisible() && menu.findItem(R.id.action_location).isVisible());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(1, true);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        String link = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        String prefix = "http://localhost:18080/live-map/#/app/share-tracking?q=";
        assertTrue(link, link.startsWith(prefix));
        // The link's query is Base64 (NO_WRAP) of a ShareTracking JSON. The test decodes it and
        // checks the IMEI, tillTime and a date in epoch seconds within 60 s of now.
        ShareTracking shared = new Gson().fromJson(new String(Base64.decode(link.substring(prefix.length()), Base64.NO_WRAP)), ShareTracking.class);
        assertEquals(TRUCK_01, shared.getD());
        assertEquals("48", shared.getTillTime());
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(shared.getDate()), 60);

        shadowOf(screen).clickMenuItem(R.id.action_location);
        // Four lines are expected. The name comes first. Then the address: "Location - " is 11
        // characters, so a length above 12 means at least two address characters. Then today's
        // date in the app format. Last, a map query with coordinates 28.x,77.x and a trailing
        // space.
        String[] lines = nextStarted(screen).getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("Vehicle Name - Truck 01", lines[0]);
        assertTrue(lines[1], lines[1].startsWith("Location - ") && lines[1].length() > 12);
        assertEquals("Date - " + DateTimeUtil.format(DateTimeUtil.APP_DATE_FORMAT, new java.util.Date()), lines[2]);
        assertTrue(lines[3], lines[3].matches("Map - http://maps.google.com/maps\\?q=loc:28\\.\\d+,77\\.\\d+ "));

        long searches = countRequests("/api/device/search-vehicle");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        // Back on the info tab, refresh must send one more search-vehicle request and install a
        // new adapter. Both are awaited in one condition, and the old InfoFragment must be gone.
        Object before = pager.getAdapter();
        InfoFragment info = fragment(screen.getSupportFragmentManager().getFragments(), InfoFragment.class);
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        waitFor(() -> countRequests("/api/device/search-vehicle") == searches + 1 && pager.getAdapter() != before);
        assertNotSame(info, fragment(screen.getSupportFragmentManager().getFragments(), InfoFragment.class));
    }

    @Test
    public void infoTabShowsTheVehicleAndConfirmsCallsAndLockMessages() throws Exception {
        signIn();
        VehicalDetailActivity screen = detail(TRUCK_01, false).get();
        Vehicle truck = AppData.getInstance().getVehicle();
        View info = fragment(screen.getSupportFragmentManager().getFragments(), InfoFragment.class).getView();
        assertEquals(truck.getAddress(), text(info, R.id.tv_location));
        // Uses the same DateTimeUtil calls and " | " separator as the marker popup on the home
        // map.
        assertEquals(DateTimeUtil.getAppDateFormat(truck.getDateTime()) + " | " + DateTimeUtil.getAppTimeFormat(truck.getDateTime()), text(info, R.id.tv_date_time));
        assertEquals("Ramesh Kumar", text(info, R.id.tv_driver_name));
        assertEquals("9811122233", text(info, R.id.tv_driver_number));
        assertEquals("On", text(info, R.id.tv_ignition));
        assertEquals("On", text(info, R.id.tv_conditioner));
        assertEquals(truck.getSpeed() + " km/h", text(info, R.id.tv_speed));
        assertEquals("Connected", text(info, R.id.tv_battery));

        info.findViewById(R.id.iv_call).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:9811122233", shadowOf(screen).getNextStartedActivity().getDataString());
        // Lock and unlock each confirm first, then open ACTION_SENDTO to the device's number with
        // the relay command as sms_body: index 0 sends "RELAY,1#" and index 1 sends "RELAY,0#".
        int[] buttons = {R.id.iv_lock, R.id.iv_unlock};
        String[] texts = {"RELAY,1#", "RELAY,0#"};
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            assertEquals("Are you sure want to send SMS to this device ? ", latestDialogMessage());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent sms = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:9599001101", sms.getDataString());
            assertEquals(texts[i], sms.getStringExtra("sms_body"));
        }

        // AppData's vehicle is swapped under the open fragment, so the checks expect each click to
        // read the current vehicle. VAN_04 lacks a device number and VAN_03 lacks a driver number.
        AppData.getInstance().setVehicle(vehicle(VAN_04));
        info.findViewById(R.id.iv_lock).performClick();
        assertEquals("Device number is not available for this vehicle", latestDialogMessage());
        AppData.getInstance().setVehicle(vehicle(VAN_03));
        info.findViewById(R.id.iv_call).performClick();
        assertEquals("Driver number is not available for this vehicle", latestDialogMessage());
    }

    @Test
    public void liveTrackFollowsTheServersLastPointOnlyWhileResumed() throws Exception {
        signIn();
        ActivityController<VehicalDetailActivity> controller = detail(TRUCK_01, true);
        // With location true the screen opens on tab 1, live track.
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.viewpager)).getCurrentItem());
        LiveLocationFragment live = fragment(controller.get().getSupportFragmentManager().getFragments(), LiveLocationFragment.class);
        List<Object> overlays = ((MapmyIndiaMapView) live.getView().findViewById(R.id.map)).getMapView().getOverlays();
        // The overlay list is the map's live list, so its size grows in place when the first reply
        // places the marker.
        waitFor(() -> overlays.size() == 1);
        Marker marker = (Marker) overlays.get(0);
        assertEquals("Truck 01", marker.getTitle());
        GeoPoint first = marker.getPosition();

        Thread.sleep(1500);
        long polls = countRequests("/api/get-last-location");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 10 s of looper time runs one delayed poll. The marker's position must become a new
        // object, and its "lat,lon" text must differ from the first one.
        waitFor(() -> marker.getPosition() != first);
        assertEquals(polls + 1, countRequests("/api/get-last-location"));
        assertNotEquals(first.getLatitude() + "," + first.getLongitude(),
                marker.getPosition().getLatitude() + "," + marker.getPosition().getLongitude());

        controller.pause();
        long paused = countRequests("/api/get-last-location");
        // After pause, 30 s of looper time plus 300 ms of real time must add no request, so
        // polling stops while the screen is not resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        assertEquals(paused, countRequests("/api/get-last-location"));
    }

    @Test
    public void aBlockedUserIsToldAndSignedOut() throws Exception {
        signIn("blocked@fleet.example", "blocked123");
        DrawerActivity drawer = launch(DrawerActivity.class);
        // The test expects the drawer, for this account, to start LoginActivity, toast the message
        // and clear the login status.
        Intent next = nextStarted(drawer);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your account has been deactivated. Please contact support.", toast());
        assertFalse(Preferences.getInstance().getLoginStatus());
    }

    @Test
    public void aPendingFeedbackIsAskedAndPostedSoItIsNoLongerPending() throws Exception {
        signIn("feedback@fleet.example", "feedback123");
        launch(DrawerActivity.class);
        // Waits until the newest dialog is the one with a rating bar before filling it in.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar) != null);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_feedback)).setText("Good service");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Thank you for your feedback".equals(toast()));
        // The log line holds the JSON body, so the substring checks include the quoted rating "4"
        // and feedbackSkip "0".
        assertTrue(serverLog().stream().anyMatch(l -> l.contains("/api/feedback/update") && l.contains("\"rating\": \"4\"")
                && l.contains("Good service") && l.contains("\"feedbackSkip\": \"0\"")));
        CheckUser check = api().checkUser(Preferences.getInstance().getAccessToken()).execute().body();
        // Asking the server again shows status "0", meaning the feedback is no longer pending.
        assertEquals("0", check.getFeedback().getStatus());
    }
}
