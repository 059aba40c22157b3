/*
 * Tests the drawer pages (kms summary, alerts, ticket, helpline), the push token and message
 * services and the reverse geocode call under Robolectric, against a server started once for the
 * class. Expected values are mostly read straight from the server through api() and then compared
 * with what the screens render, so the tests follow the server's data rather than fixed text. The
 * alerts, ticket and helpline tests end by starting one more request and passing turnBeforeReply
 * that path's count as it stood just before the request began.
 */
package com.cyvivo.vts;

import static com.cyvivo.vts.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyvivo.vts.fcm.MyFirebaseInstanceIDService;
import com.cyvivo.vts.fcm.MyFirebaseMessagingService;
import com.cyvivo.vts.model.alert.Alert;
import com.cyvivo.vts.model.reversegeocode.Place;
import com.cyvivo.vts.model.vehiclekmssummary.VehicleKmsSummaryResponse;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.ui.activity.LoginActivity;
import com.cyvivo.vts.ui.fragment.AlertsFragment;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.utils.TimeAgo;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Jobs 20 to 23 and 26 to 28: the drawer's kms summary, alerts, ticket and helpline pages, the
 * push token and message services, and the reverse geocode, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    /**
     * Once per class, so counts are taken relative to earlier snapshots.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @Test
    public void kmsSummaryListsEachVehicleAndItsSearchFilters() throws Exception {
        signIn();
        // The API's first row, fetched with the stored token, must match the page's first row
        // field by field, so the page keeps the server's order.
        VehicleKmsSummaryResponse first = api().getKmsSummary(Preferences.getInstance().getAccessToken()).execute().body().get(0);
        DrawerActivity drawer = page(R.id.nav_kms_summary);
        RecyclerView list = drawer.findViewById(R.id.rv_kms_summary);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View row = row(list, 0);
        assertEquals(first.getDeviceName(), text(row, R.id.tv_vehical_name));
        assertEquals(drawer.getString(R.string.imei_no, first.getImeiNo()), text(row, R.id.tv_imei_number));
        assertEquals(drawer.getString(R.string.driver_name_kms, first.getDriverName()), text(row, R.id.tv_driver_name));
        assertEquals(drawer.getString(R.string.today_s_distance, first.getDistanceTravelledToday()), text(row, R.id.tv_today_distance));
        assertEquals(drawer.getString(R.string.yesterday_distance, first.getDistanceTravelledYesterday()), text(row, R.id.tv_yesterday_distance));
        assertEquals(drawer.getString(R.string.month_s_distance, first.getDistanceTravelledMonth()), text(row, R.id.tv_months_distance));

        EditText search = drawer.findViewById(R.id.et_search);
        View clear = drawer.findViewById(R.id.ic_close);
        // "van" matches two of the four vehicles; the first vehicle's full IMEI matches only it,
        // which shows the search also covers the IMEI.
        search.setText("van");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText(first.getImeiNo());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Clearing empties the field, hides the icon and restores all four rows.
        clear.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // A search with no matches shows the "No data available" label.
        search.setText("no such vehicle");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("No data available", text(drawer.getWindow().getDecorView(), R.id.tv_no_data));
    }

    @Test
    public void alertsListTheNotificationsAndSwipeRefreshReloads() throws Exception {
        signIn();
        // The first notification the API returns is expected as the page's first row.
        Alert newest = api().notifications(Preferences.getInstance().getAccessToken()).execute().body().getNotifications().get(0);
        ActivityController<DrawerActivity> screen = pageController(R.id.nav_alerts);
        DrawerActivity drawer = screen.get();
        RecyclerView list = drawer.findViewById(R.id.rv_alert_list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View row = row(list, 0);
        assertEquals(newest.getNotification(), text(row, R.id.tv_message));
        assertEquals(newest.getCode(), text(row, R.id.tv_type));
        // The expected label comes from TimeAgo at assertion time, so it agrees with the row
        // unless a minute, hour or day boundary falls between render and check.
        assertEquals(new TimeAgo(drawer).timeAgo(newest.getDateTime()), text(row, R.id.tv_datetime));

        long loads = countRequests("/api/notification/viewall");
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(drawer.findViewById(R.id.swiperefresh), "mListener");
        refresh.onRefresh();
        waitFor(() -> countRequests("/api/notification/viewall") == loads + 1);
        // The spinner must stop after the reload, and the list must still hold five rows.
        waitFor(() -> !((SwipeRefreshLayout) drawer.findViewById(R.id.swiperefresh)).isRefreshing());
        assertEquals(5, list.getAdapter().getItemCount());
        // A second refresh is started; loads + 1 is the count just before it.
        refresh.onRefresh();
        turnBeforeReply(screen, "/api/notification/viewall", loads + 1);
    }

    @Test
    public void aTicketIsCheckedThenSentToTheHelpdeskWithTheUser() throws Exception {
        signIn();
        DrawerActivity drawer = page(R.id.nav_generate_ticket);
        EditText subject = drawer.findViewById(R.id.et_subject);
        EditText description = drawer.findViewById(R.id.et_description);
        // Counted by the suffix, which matches the helpdesk path logged as "POST
        // /api/http.php/tickets.json".
        long sent = countRequests("tickets.json");
        drawer.findViewById(R.id.btn_login).performClick();
        assertEquals(drawer.getString(R.string.validate_subject), toast());
        subject.setText("GPS offline");
        // A description of only spaces counts as missing, and no ticket is sent.
        description.setText("  ");
        drawer.findViewById(R.id.btn_login).performClick();
        assertEquals(drawer.getString(R.string.validate_description), toast());
        assertEquals(sent, countRequests("tickets.json"));

        description.setText("Van 04 has sent nothing for two days.");
        drawer.findViewById(R.id.btn_login).performClick();
        // The success toast carries the ticket number the server assigned.
        waitFor(() -> toast() != null && toast().matches("Ticket #\\d+ created successfully"));
        assertEquals("", subject.getText().toString());
        assertEquals("", description.getText().toString());
        // The ticket must be the latest line in the server log, carrying the user's email, the
        // subject and a name starting with the stored first name.
        String ticket = serverLog().get(serverLog().size() - 1);
        assertTrue(ticket, ticket.startsWith("POST /api/http.php/tickets.json") && ticket.contains(EMAIL)
                && ticket.contains("\"subject\": \"GPS offline\"") && ticket.contains("\"name\": \"" + Preferences.getInstance().getUser().getFirstName() + " "));

        // A fresh page sends a second ticket; sent + 1 is the count just before it.
        ActivityController<DrawerActivity> screen = pageController(R.id.nav_generate_ticket);
        ((EditText) screen.get().findViewById(R.id.et_subject)).setText("GPS offline");
        ((EditText) screen.get().findViewById(R.id.et_description)).setText("Still nothing.");
        screen.get().findViewById(R.id.btn_login).performClick();
        turnBeforeReply(screen, "tickets.json", sent + 1);
    }

    @Test
    public void helplineShowsTheNumberAndDialsItOnceItHasCome() throws Exception {
        // With an expired token no number arrives, so the call button starts nothing.
        Preferences.getInstance().setAccessToken("Bearer expired");
        DrawerActivity failed = page(R.id.nav_call_helpline);
        waitFor(() -> "Session expired, please log in again".equals(toast()));
        failed.findViewById(R.id.btn_call).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());

        signIn();
        ActivityController<DrawerActivity> screen = pageController(R.id.nav_call_helpline);
        DrawerActivity drawer = screen.get();
        waitFor(() -> "Contact No. : 01140557788".equals(text(drawer.getWindow().getDecorView(), R.id.tv_phone)));
        assertFalse(text(drawer.getWindow().getDecorView(), R.id.tv_description).isEmpty());
        drawer.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
        assertEquals("tel:01140557788", dial.getDataString());

        long asked = countRequests("/api/call-to-action");
        // asked is counted after the page's first load, just before this reflective call.
        ReflectionHelpers.callInstanceMethod(drawer.getSupportFragmentManager().findFragmentById(R.id.container), "callToAction");
        turnBeforeReply(screen, "/api/call-to-action", asked);
    }

    @Test
    public void aRefreshedPushTokenIsStoredAndSentOnlyWhenSignedIn() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID, which ConfigBuildType.getDeviceId reads, so the sent deviceId is
        // predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        String token = FirebaseInstanceId.getInstance().getToken();
        long sent = countRequests("/api/update-device-detail");
        // Signed out: the token is stored, and idling the main looper lets any posted work run
        // before checking that nothing was sent.
        service.onTokenRefresh();
        assertEquals(token, Preferences.getInstance().getFcmToken());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, countRequests("/api/update-device-detail"));

        signIn();
        // Signed in, the same refresh now sends the token with the device id, the "android" device
        // type and the user id.
        service.onTokenRefresh();
        waitFor(() -> countRequests("/api/update-device-detail") == sent + 1);
        assertTrue(serverLog().stream().anyMatch(l -> l.contains("/api/update-device-detail") && l.contains(token)
                && l.contains("\"deviceId\": \"device-7\"") && l.contains("\"deviceType\": \"android\"") && l.contains("\"userId\": \"101\"")));

        // clearSession keeps the push token, so the next sign-in request carries it as
        // deviceToken.
        Preferences.getInstance().clearSession();
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(login);
        assertTrue(serverLog().stream().anyMatch(l -> l.startsWith("POST /api/login") && l.contains("\"deviceToken\": \"" + token + "\"")));
    }

    private static RemoteMessage message(String json) {
        // The data map holds a single "message" key whose value is the JSON text the service
        // reads.
        return new RemoteMessage("server", Collections.singletonMap("message", json));
    }

    @Test
    public void aPushMessageNotifiesOnlyWhenSignedInAndOpensTheAlerts() throws Exception {
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // While signed out, even a valid message shows nothing.
        service.onMessageReceived(message("{\"data\":{\"alert\":\"Ignored\",\"sound\":\"1\"}}"));
        assertEquals(0, shadowOf(manager).size());

        signIn();
        // Of four messages only the two valid ones notify, and sound "0" still notifies; text that
        // isn't JSON and an empty data map add nothing.
        service.onMessageReceived(message("{\"data\":{\"alert\":\"Truck 01 is overspeeding\",\"sound\":\"1\"}}"));
        service.onMessageReceived(message("{\"data\":{\"alert\":\"Van 03 stopped\",\"sound\":\"0\"}}"));
        service.onMessageReceived(message("not json"));
        service.onMessageReceived(new RemoteMessage("server", Collections.emptyMap()));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        String[] texts = {"Truck 01 is overspeeding", "Van 03 stopped"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], shown.get(i).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }

        // The notification's intent carries action "notification", and launching it opens
        // AlertsFragment in the drawer.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("notification", open.getStringExtra("action"));
        DrawerActivity drawer = (DrawerActivity) launch(open);
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlertsFragment);
    }

    @Test
    public void reverseGeocodeDeliversTheNearestPlace() {
        Place[] delivered = new Place[1];
        WebService.getInstance().getPlace("28.7074", "77.1755", new RemoteCallback<Place>() {
            public void onSuccess(Place response) { delivered[0] = response; }
            public void onFailed(String message, int statusCode) { }
            public void onUnExpectedError(int statusCode, String message) { }
            public void onUnauthorized(String message) { }
            // A transport failure throws, so the test fails at once instead of timing out in
            // waitFor.
            public void onFailure(Call<Place> call, Throwable t) { throw new AssertionError(t); }
        });
        waitFor(() -> delivered[0] != null);
        assertEquals("Azadpur Mandi, Delhi", delivered[0].getFormatted_address());
        // The latitude is compared within 1e-6.
        assertEquals(28.7074, delivered[0].getLat(), 1e-6);
        // api() builds the geocode request with an https URL.
        assertTrue(api().getPlace("28.7074", "77.1755").request().url().isHttps());
    }
}
