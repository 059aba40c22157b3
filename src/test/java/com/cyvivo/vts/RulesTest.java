/*
 * Tests the helpers that the screen jobs depend on by calling each one directly with input built
 * by hand. The status-code test builds okhttp and Retrofit responses, passes them to
 * RemoteCallback.onResponse, and records which hook fires. The session test works on the
 * Preferences singleton, and the date, rounding and time-ago tests feed fixed strings to those
 * helpers. The last test wires a FilterRecyclerView, a KmsSummaryAdapter and an empty-message
 * TextView together through the adapter's listener.
 */
package com.cyvivo.vts;

import static com.cyvivo.vts.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvivo.vts.adapter.KmsSummaryAdapter;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.login.LoginResponse;
import com.cyvivo.vts.model.vehiclekmssummary.VehicleKmsSummaryResponse;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.utils.TimeAgo;
import com.cyvivo.vts.webservice.RemoteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The rules that the jobs rest on: RemoteCallback's sorting of status codes, the session kept in
 * Preferences, the date and time formats and checks, rounding, "time ago", and the list filter
 * with its empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Feeds one response into onResponse and returns every hook that fired, joined by "|", so a
     * result shows both which hook ran and that only one did.
     */
    private static String sort(int code, String body) {
        List<String> calls = new ArrayList<>();
        RemoteCallback<String> callback = new RemoteCallback<String>() {
            public void onSuccess(String response) { calls.add("success " + response); }
            public void onFailed(String message, int statusCode) { calls.add("failed " + statusCode + " " + message); }
            public void onUnExpectedError(int statusCode, String message) { calls.add("unexpected " + statusCode + " " + message); }
            public void onUnauthorized(String message) { calls.add("unauthorized " + message); }
            public void onFailure(Call<String> call, Throwable t) { calls.add("failure"); }
        };
        // The HTTP reason "Reason" is what an error falls back to when its JSON message is empty.
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("Reason").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://localhost/").build()).build();
        ResponseBody error = body == null ? null : ResponseBody.create(MediaType.get("application/json"), body);
        // Codes below 300 become successful responses carrying the body, and all others become
        // error responses carrying the JSON body.
        callback.onResponse(null, code < 300 ? Response.success(body, raw)
                : Response.error(error, raw));
        return String.join("|", calls);
    }

    @Test
    public void remoteCallbackSortsStatusCodes() {
        assertEquals("success ok", sort(200, "ok"));
        assertEquals("success made", sort(201, "made"));
        // A 200 with a null body is not treated as success; it reaches onUnExpectedError with an
        // empty message.
        assertEquals("unexpected 200 ", sort(200, null));
        assertEquals("unauthorized Session expired", sort(401, "{\"message\":\"Session expired\"}"));
        assertEquals("failed 400 Old password is incorrect", sort(400, "{\"message\":\"Old password is incorrect\"}"));
        // An empty JSON message makes the HTTP reason the message.
        assertEquals("failed 404 Reason", sort(404, "{\"message\":\"\"}"));
        // A body that is not JSON gives an empty message, and 500 and 409 go to onUnExpectedError,
        // so of these codes only 400 and 404 reach onFailed.
        assertEquals("unexpected 500 ", sort(500, "not json"));
        assertEquals("unexpected 409 Busy", sort(409, "{\"message\":\"Busy\"}"));
    }

    @Test
    public void logoutClearsTheSessionButKeepsThePushToken() {
        // Preferences is a shared singleton, so the values set here remain for anything that later
        // reads it in the same process.
        Preferences preferences = Preferences.getInstance();
        LoginResponse user = new LoginResponse();
        user.setEmail("a@b.example");
        user.setUserId(7);
        preferences.saveUser(user);
        preferences.setAccessToken("Bearer t");
        preferences.setLoginStatus(true);
        preferences.setFcmToken("push");
        assertEquals(Integer.valueOf(7), preferences.getUser().getUserId());

        // clearSession drops the user, the token and the login flag, but the push token survives.
        preferences.clearSession();
        assertNull(preferences.getUser());
        assertEquals("", preferences.getAccessToken());
        assertFalse(preferences.getLoginStatus());
        assertEquals("push", preferences.getFcmToken());
    }

    @Test
    public void serverValuesTurnIntoAppDatesAndTimes() throws Exception {
        assertEquals("05 Mar 2026", DateTimeUtil.getAppDateFormat("2026-03-05 14:07:00"));
        assertEquals("02:07 PM", DateTimeUtil.getAppTimeFormat("2026-03-05 14:07:00"));
        assertEquals("05 Mar 2026", DateTimeUtil.getServerDateToAppDate("2026-03-05"));
        assertEquals("09:30 AM", DateTimeUtil.getAppTimeFormat("09:30:00"));
        // A value in epoch seconds (milliseconds divided by 1000) is accepted as well as a
        // formatted date-time.
        long epoch = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("2026-03-05 14:07:00").getTime() / 1000;
        assertEquals("05 Mar 2026", DateTimeUtil.getAppDateFormat(String.valueOf(epoch)));
        // Input that cannot be parsed gives an empty string, a null time does the same, and an
        // empty server date gives 0.
        assertEquals("", DateTimeUtil.getAppDateFormat("yesterday"));
        assertEquals("", DateTimeUtil.getAppTimeFormat(null));
        assertEquals(0, DateTimeUtil.getTimeInMillisFromServerDate(""));
    }

    @Test
    public void reportRangesAndTimesAreChecked() {
        Constants constants = Constants.getInstance();
        // The same day and a six-day gap pass, while a seven-day gap or an end date before the
        // start date fails.
        assertTrue(constants.checkNoOfDays("2026-03-05", "2026-03-05"));
        assertTrue(constants.checkNoOfDays("2026-03-26", "2026-04-01"));
        assertFalse(constants.checkNoOfDays("2026-03-26", "2026-04-02"));
        assertFalse(constants.checkNoOfDays("2026-03-05", "2026-03-04"));

        assertTrue(DateTimeUtil.isDateValid("11:30 AM", "01:00 PM"));
        assertFalse(DateTimeUtil.isDateValid("01:00 PM", "11:30 AM"));
        // The end time must be strictly later, so equal times fail.
        assertFalse(DateTimeUtil.isDateValid("10:00 AM", "10:00 AM"));

        // Rounding to two places takes 2.345 to 2.35 and 44.999 to 45.0.
        assertEquals(2.35, Constants.round(2.345, 2), 0);
        assertEquals(45.0, Constants.round(44.999, 2), 0);
    }

    @Test
    public void timeAgoNamesTheElapsedTime() {
        Context context = RuntimeEnvironment.getApplication();
        TimeAgo timeAgo = new TimeAgo(context);
        SimpleDateFormat server = new SimpleDateFormat(DateTimeUtil.SERVER_DATE_TIME_FORMAT, Locale.ENGLISH);
        long now = System.currentTimeMillis();
        // Thirty hours reads as "yesterday" and four days plus a minute as "4 days ago"; the extra
        // second subtracted below keeps each moment past its boundary while the clock moves.
        long[] agoMinutes = {0, 1, 5, 180, 60 * 30, 60 * 24 * 4 + 1};
        String[] said = {"just now", "1 minute ago", "5 minutes ago", "3 hours ago", "yesterday", "4 days ago"};
        for (int i = 0; i < said.length; i++) {
            assertEquals(said[i], timeAgo.timeAgo(server.format(new Date(now - agoMinutes[i] * 60000 - 1000))));
        }
        // Text that is not a date gives an empty string.
        assertEquals("", timeAgo.timeAgo("soon"));
    }

    /**
     * Only the name, driver and IMEI are set, which are the values the filter is checked against
     * here.
     */
    private static VehicleKmsSummaryResponse vehicle(String name, String driver, String imei) {
        VehicleKmsSummaryResponse v = new VehicleKmsSummaryResponse();
        v.setDeviceName(name);
        v.setDriverName(driver);
        v.setImeiNo(imei);
        return v;
    }

    @Test
    public void theListFilterMatchesAnyValueAndShowsTheEmptyView() {
        Context context = RuntimeEnvironment.getApplication();
        FilterRecyclerView list = new FilterRecyclerView(context);
        TextView empty = new TextView(context);
        List<Integer> emptyMessages = new ArrayList<>();
        KmsSummaryAdapter adapter = new KmsSummaryAdapter(context, new BaseRecyclerListener<VehicleKmsSummaryResponse>() {
            public void onRecyclerItemClick(int viewId, VehicleKmsSummaryResponse object) { }
            public void showEmptyDataView(int resId) {
                emptyMessages.add(resId);
                // The listener both records the message id and shows its text on the list, which
                // fills the empty view.
                list.showEmptyDataView(context.getString(resId));
            }
        });
        list.setEmptyMsgHolder(empty);
        list.setAdapter(adapter);
        // Attaching an adapter with no items shows the empty view straight away.
        assertEquals(View.VISIBLE, empty.getVisibility());

        adapter.addItems(Arrays.asList(vehicle("Truck 01", "Ramesh", "111"), vehicle("Van 03", null, "222")));
        assertEquals(View.GONE, empty.getVisibility());
        // A driver name in mixed case still matches, so matching ignores case; an IMEI also
        // matches.
        adapter.getFilter().filter("rAmEsH");
        waitFor(() -> adapter.getItemCount() == 1);
        adapter.getFilter().filter("222");
        waitFor(() -> adapter.getItemCount() == 1);
        // A query that matches nothing empties the list and shows the no-record message.
        adapter.getFilter().filter("nothing");
        waitFor(() -> adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.no_record_found), empty.getText().toString());
        // An empty query brings back both items, and getAllItems kept them throughout filtering.
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getAllItems().size());
        // Across all these steps the listener was called exactly once.
        assertEquals(1, emptyMessages.size());
    }
}
