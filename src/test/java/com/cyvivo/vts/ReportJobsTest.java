/*
 * Drives each report form of the vehicle detail screen through its validation dialogs in order,
 * then checks the screen or web page that Generate opens. Every test signs in, opens the detail
 * screen for TRUCK_01 and takes its form fragment from the activity's fragment manager. The
 * helpers tap views, fill the date and time pickers, and idle the main looper after each action,
 * so a click's posted work has run before the next assertion. refused proves that a tap showed one
 * new dialog and started nothing, generated launches the activity that was started, and loaded
 * waits for a result list to fill. The shared check helpers run in a fixed order, and each step
 * clears the message that the step before it raised.
 */
package com.cyvivo.vts;

import static com.cyvivo.vts.TestSupport.*;
import static com.cyvivo.vts.VehicleJobsTest.TRUCK_01;
import static com.cyvivo.vts.VehicleJobsTest.detail;
import static com.cyvivo.vts.VehicleJobsTest.fragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivo.vts.model.routeplayback.RoutePlaybackRequest;
import com.cyvivo.vts.ui.fragment.vehicaldetail.EntryExitFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.KmsSummaryFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.OverSpeedFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.RoutePlaybackFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.SpeedVsDistanceFragment;
import com.cyvivo.vts.ui.fragment.vehicaldetail.StoppageFragment;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.DateTimeUtil;
import com.google.gson.Gson;
import com.mmi.MapmyIndiaMapView;
import com.mmi.layers.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Jobs 14 to 19: the report forms of the vehicle detail screen, their checks in order, and the
 * result screens, run against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test; every form and result screen below loads its
        // data from this server.
        startServer();
    }

    /**
     * Signs in again for each form, opens the detail screen with the flag false, and returns the
     * first fragment of the requested type among those the activity holds.
     */
    private static <F extends Fragment> F form(Class<F> type) throws Exception {
        signIn();
        return fragment(detail(TRUCK_01, false).get().getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Keeps the current time of day and moves only the date back, so daysAgo(0) is now; each call
     * reads the clock afresh, which is why bounds compared against it use a one-minute tolerance.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day;
    }

    /**
     * Idling the main looper lets the click handler's posted work (dialogs, started activities)
     * finish before the caller inspects anything.
     */
    private static void tap(Fragment form, int id) {
        form.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the newest dialog's date and presses its positive button, then returns the dialog so a
     * caller can read the min and max bounds it was opened with.
     */
    private static DatePickerDialog pickDate(Fragment form, int id, Calendar day) {
        tap(form, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Minutes are always zero, so hour 10 gives 10:00 and hour 9 gives 09:00, which the route
     * playback request is later checked against.
     */
    private static void pickTime(Fragment form, int id, int hour) {
        tap(form, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Generate must show this message in a dialog of VehicalDetailActivity and start nothing.
     */
    private static void refused(Fragment form, int message) {
        // Counting the dialogs before the tap proves that this tap added exactly one dialog,
        // rather than an older dialog matching by chance.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(form, R.id.btn_generate);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(form.getString(message), latestDialogMessage());
        // No started activity shows that Generate stopped at the check instead of opening a
        // result.
        assertNull(shadowOf(form.getActivity()).getNextStartedActivity());
    }

    private static Activity generated(Fragment form) throws Exception {
        tap(form, R.id.btn_generate);
        // Takes the intent the tap started and brings up that activity so its views can be read.
        return launch(shadowOf(form.getActivity()).getNextStartedActivity());
    }

    /**
     * The checks every form with a range starts with, ending on ten days ago to today.
     */
    private static void rangeDateChecks(Fragment form) {
        // With nothing chosen, the range choice is checked first; choosing the specific-date
        // option moves the check on to the from date, then to the to date.
        refused(form, R.string.validate_range);
        tap(form, R.id.linear_specificdate);
        refused(form, R.string.validate_date);
        pickDate(form, R.id.et_from_date, daysAgo(10));
        refused(form, R.string.validate_to_date);
        pickDate(form, R.id.et_to_date, daysAgo(0));
    }

    /**
     * The checks the forms with a range and times share, in their order, ending on a valid
     * range from two days ago at 10:00 to yesterday at 09:00.
     */
    private static void specificDateChecks(Fragment form) {
        rangeDateChecks(form);
        // Once both dates are set, the from time is checked, then the to time.
        refused(form, R.string.validate_time);
        pickTime(form, R.id.et_from_time, 10);
        refused(form, R.string.validate_ti_time);
        pickTime(form, R.id.et_to_time, 9);
        // Ten days ago to today is longer than checkNoOfDays allows, since a seven-day gap already
        // fails in RulesTest, so the span message appears even though the times are set.
        refused(form, R.string.date_range);
        pickDate(form, R.id.et_from_date, daysAgo(1));
        pickDate(form, R.id.et_to_date, daysAgo(1));
        // On a single day, 10:00 to 09:00 ends before it starts, so the time-difference check
        // refuses it.
        refused(form, R.string.validate_time_diffrence);
        // Two days ago at 10:00 to yesterday at 09:00 crosses midnight, so the same times now
        // pass.
        pickDate(form, R.id.et_from_date, daysAgo(2));
        pickDate(form, R.id.et_to_date, daysAgo(1));
    }

    private static RecyclerView loaded(Activity result, int listId, int rows) {
        RecyclerView list = result.findViewById(listId);
        // Result rows come from the server asynchronously, so the count is polled until it reaches
        // the expected number.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String yesterday() {
        // Uses the app date format, which is the one the result rows and headers display.
        return DateTimeUtil.format(DateTimeUtil.APP_DATE_FORMAT, daysAgo(1).getTime());
    }

    @Test
    public void kmsSummaryPickersKeepTheirBoundsAndTheResultListsEachDay() throws Exception {
        // This form has no range option and no times, so its first refusal is the from date.
        KmsSummaryFragment form = form(KmsSummaryFragment.class);
        refused(form, R.string.validate_date);
        // Tapping the to date before any from date shows the date message instead of a picker.
        tap(form, R.id.et_to_date);
        assertEquals(form.getString(R.string.validate_date), latestDialogMessage());
        DatePickerDialog from = pickDate(form, R.id.et_from_date, daysAgo(10));
        // The from picker allows 60 days back up to now, each compared within one minute.
        assertEquals(daysAgo(60).getTimeInMillis(), from.getDatePicker().getMinDate(), 60000);
        assertEquals(System.currentTimeMillis(), from.getDatePicker().getMaxDate(), 60000);
        refused(form, R.string.validate_to_date);
        DatePickerDialog to = pickDate(form, R.id.et_to_date, daysAgo(0));
        // The to picker's minimum is the chosen from date taken through the server date format,
        // which drops the time of day, so it is the start of that day.
        assertEquals(DateTimeUtil.getTimeInMillisFromServerDate(DateTimeUtil.format(DateTimeUtil.SERVER_DATE_FORMAT, daysAgo(10).getTime())),
                to.getDatePicker().getMinDate());
        // A ten-day span is refused here as well.
        refused(form, R.string.date_range);
        pickDate(form, R.id.et_from_date, daysAgo(1));
        // Picking a new from date clears the to date already chosen, so it must be picked again.
        assertEquals("", ((TextView) form.getView().findViewById(R.id.et_to_date)).getText().toString());
        pickDate(form, R.id.et_to_date, daysAgo(0));

        Activity result = generated(form);
        String today = DateTimeUtil.format(DateTimeUtil.APP_DATE_FORMAT, daysAgo(0).getTime());
        assertEquals(yesterday() + " - " + today, text(result.getWindow().getDecorView(), R.id.tv_date_time));
        // Yesterday to today yields two rows; the first is yesterday, with the 148.51 km the
        // server reports.
        RecyclerView days = loaded(result, R.id.recycle_kms_result, 2);
        assertEquals(yesterday(), text(row(days, 0), R.id.tv_date));
        assertEquals("148.51", text(row(days, 0), R.id.tv_distance));
    }

    @Test
    public void stoppageListsTheHaltAndItsMapShowsTheAddress() throws Exception {
        StoppageFragment form = form(StoppageFragment.class);
        specificDateChecks(form);
        // After the shared checks, the stoppage minutes must be filled in before Generate goes on.
        refused(form, R.string.stoppage_min);
        tap(form, R.id.linear_yesterday);
        ((EditText) form.getView().findViewById(R.id.et_stoppage)).setText("30");

        Activity result = generated(form);
        // The yesterday option is stored as range type "2" on the request kept in AppData.
        assertEquals("2", AppData.getInstance().getStoppageRequest().getRangeType());
        View halt = row(loaded(result, R.id.recycle_stoppage_result, 1), 0);
        assertEquals("Stoppage 1", text(halt, R.id.tv_message));
        assertEquals(yesterday() + " | 10:30 AM To 11:15 AM", text(halt, R.id.tv_datetime));
        assertEquals("Duration : 45.0 min(s)", text(halt, R.id.tv_duration));

        // Tapping a halt opens a map whose first overlay is its marker; the description is set at
        // once, while the title arrives later from an address lookup, so it is polled.
        halt.performClick();
        Activity map = launch(shadowOf(result).getNextStartedActivity());
        Marker marker = (Marker) ((MapmyIndiaMapView) map.findViewById(R.id.map)).getMapView().getOverlays().get(0);
        assertEquals(28.7074, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(77.1755, marker.getPosition().getLongitude(), 1e-6);
        assertEquals(yesterday() + " | 10:30 AM To 11:15 AM", marker.getDescription());
        waitFor(() -> "Azadpur Mandi, Delhi".equals(marker.getTitle()));
    }

    @Test
    public void overspeedListsThePointsAboveTheSpeedOrItsEmptyMessage() throws Exception {
        OverSpeedFragment form = form(OverSpeedFragment.class);
        specificDateChecks(form);
        // The minimum speed is required after the shared checks.
        refused(form, R.string.minimum_speed);
        tap(form, R.id.linear_yesterday);
        EditText speed = form.getView().findViewById(R.id.ed_minimum_speed);
        speed.setText("200");
        Activity none = generated(form);
        // At 200 the request must reach the server exactly once, and then the empty message
        // appears instead of rows.
        waitFor(() -> countRequests("\"speed\": \"200\"") == 1);
        TextView empty = none.findViewById(R.id.tv_no_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && "No records found".equals(empty.getText().toString()));

        // The same form is reused with 80, which yields one point at 84 km/h; only the hour of its
        // time is pinned.
        speed.setText("80");
        Activity result = generated(form);
        View point = row(loaded(result, R.id.recycle_overspeed_result, 1), 0);
        assertEquals("Overspeed 1", text(point, R.id.tv_message));
        assertTrue(text(point, R.id.tv_datetime).startsWith(yesterday() + " | 01:"));
        assertEquals("Speed : 84 km/h", text(point, R.id.tv_duration));

        point.performClick();
        Activity map = launch(shadowOf(result).getNextStartedActivity());
        Marker marker = (Marker) ((MapmyIndiaMapView) map.findViewById(R.id.map)).getMapView().getOverlays().get(0);
        assertEquals(text(point, R.id.tv_datetime), marker.getDescription());
        // Only a non-empty marker title is checked, since the looked-up address is not pinned for
        // this point.
        waitFor(() -> marker.getTitle() != null && !marker.getTitle().isEmpty());
    }

    @Test
    public void entryExitPicksASiteAndListsEachStayInside() throws Exception {
        EntryExitFragment form = form(EntryExitFragment.class);
        specificDateChecks(form);
        // A site is required, and choosing the today option does not lift that check.
        refused(form, R.string.validate_site);
        tap(form, R.id.linear_today);
        refused(form, R.string.validate_site);

        tap(form, R.id.tv_site);
        // The site list is opened for a result, so the test launches it itself and then hands its
        // result back to the form through receiveResult.
        Intent pick = shadowOf(form.getActivity()).getNextStartedActivityForResult().intent;
        Activity sites = launch(pick);
        RecyclerView list = loaded(sites, R.id.recycle_site, 2);
        // The order of the two sites is not fixed, so the row is chosen by its name.
        View okhla = text(row(list, 0), R.id.tv_name).equals("Okhla Warehouse") ? row(list, 0) : row(list, 1);
        okhla.performClick();
        assertTrue(sites.isFinishing());
        shadowOf(form.getActivity()).receiveResult(pick, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("Okhla Warehouse", ((TextView) form.getView().findViewById(R.id.tv_site)).getText().toString());

        tap(form, R.id.linear_yesterday);
        Activity result = generated(form);
        // The chosen site is stored on the request as id "1".
        assertEquals("1", AppData.getInstance().getEntryExitRequest().getSiteId());
        View stay = row(loaded(result, R.id.recycle_entryexit_result, 1), 0);
        assertEquals("From Date : " + yesterday(), text(stay, R.id.tv_fromdate));
        assertEquals("To Date : " + yesterday(), text(stay, R.id.tv_todate));
        assertEquals("Start Time : 11:55 AM | End Time : 12:45 PM", text(stay, R.id.tv_startendtime));
        assertEquals("Total Time : 50.0 min(s)", text(stay, R.id.tv_totaltime));
        assertEquals("KM : 0.99", text(stay, R.id.tv_distance));
    }

    @Test
    public void speedVsDistanceListsTheTenBandsOfEachDay() throws Exception {
        SpeedVsDistanceFragment form = form(SpeedVsDistanceFragment.class);
        // This form has no times, so after the date checks the ten-day span is the next refusal.
        rangeDateChecks(form);
        refused(form, R.string.date_range);
        tap(form, R.id.linear_yesterday);

        View day = row(loaded(generated(form), R.id.recycle_speedvsdistance_result, 1), 0);
        assertEquals(yesterday(), text(day, R.id.tv_message));
        // Ten speed bands, each shown as "low-high kmph : n.nn km".
        int[] bands = {R.id.tv_twenty, R.id.tv_forty, R.id.tv_sixty, R.id.tv_eighty, R.id.tv_hundred, R.id.tv_oneZeroOne,
                R.id.tv_oneTwoOne, R.id.tv_oneFourOne, R.id.tv_oneSixOne, R.id.tv_oneEightOne};
        double total = 0;
        for (int band : bands) {
            String text = text(day, band);
            assertTrue(text, text.matches("\\d+-\\d+ kmph : \\d+\\.\\d\\d km"));
            // Removes everything up to " : " and the " km" suffix, leaving only the distance.
            total += Double.parseDouble(text.replaceAll(".* : | km", ""));
        }
        // The bands must add up to more than 100 km but no more than the 148.51 km that the kms
        // summary gives for yesterday.
        assertTrue(String.valueOf(total), total > 100 && total <= 148.51);
    }

    @Test
    public void routePlaybackOpensTheLiveMapPageWithTheStoredRequest() throws Exception {
        RoutePlaybackFragment form = form(RoutePlaybackFragment.class);
        specificDateChecks(form);
        // The route speed must be chosen after the shared checks.
        refused(form, R.string.validate_route_speed);
        tap(form, R.id.btn_normal);
        int[] buttons = {R.id.btn_slow, R.id.btn_normal, R.id.btn_fast};
        int[] looks = {R.drawable.white_button, R.drawable.login_btn_shape, R.drawable.white_button};
        for (int i = 0; i < buttons.length; i++) {
            // Only the tapped speed button takes the highlighted drawable, and the other two stay
            // white.
            assertEquals(looks[i], shadowOf(form.getView().findViewById(buttons[i]).getBackground()).getCreatedFromResId());
        }
        refused(form, R.string.stoppage_min);
        ((EditText) form.getView().findViewById(R.id.et_stoppage)).setText("10");
        // Fast is sent as route speed "30".
        tap(form, R.id.btn_fast);

        Activity map = generated(form);
        // Generate opens a web page whose query carries the request as Base64 JSON; decoding it
        // yields the stored RoutePlaybackRequest.
        String url = shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
        String prefix = "http://localhost:18080/live-map/#/app/route-playback?q=";
        assertTrue(url, url.startsWith(prefix));
        RoutePlaybackRequest request = new Gson().fromJson(new String(Base64.decode(url.substring(prefix.length()), Base64.NO_WRAP)), RoutePlaybackRequest.class);
        // Range type "3" comes from the specific-date option, with the dates and times that
        // specificDateChecks left set.
        assertEquals("3", request.getRangeType());
        assertEquals(DateTimeUtil.format(DateTimeUtil.SERVER_DATE_FORMAT, daysAgo(2).getTime()), request.getStartDate());
        assertEquals(DateTimeUtil.format(DateTimeUtil.SERVER_DATE_FORMAT, daysAgo(1).getTime()), request.getEndDate());
        assertEquals("10:00:00", request.getStartTime());
        assertEquals("09:00:00", request.getEndTime());
        assertEquals(TRUCK_01, request.getDeviceImei());
        assertEquals("Truck 01 (DL01GA4401)", request.getDeviceName());
        assertEquals("10", request.getStoppage());
        assertEquals("30", request.getRouteSpeed());
    }
}
