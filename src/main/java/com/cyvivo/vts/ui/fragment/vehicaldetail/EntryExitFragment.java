/*
 * Collects the filters for a report request and opens the result screen. Clicking one of three
 * rows sets rangeType to "1", "2" or "3" and ticks the matching radio button; only "3" shows the
 * block of date and time fields. Each date or time click first sets dateType, which the picker
 * callbacks read to decide whether the From pair or the To pair of display text and server-format
 * field gets filled. The site comes back through onActivityResult. On Generate, isValid checks the
 * inputs, then the fields are copied into an EntryExitRequest that is stored in AppData before
 * EntryExitResultActivity starts.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.dialog.DialogUtil;
import com.cyvivo.vts.model.entryexit.EntryExitRequest;
import com.cyvivo.vts.ui.activity.EntryExitResultActivity;
import com.cyvivo.vts.ui.activity.SelectSiteActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class EntryExitFragment extends Fragment implements View.OnClickListener {
    /**
     * Rebuilt on every date click, so each opening gets bounds that match the current dateType and
     * fromDate.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Created on the first time click and reused after that. Its callback reads dateType when a
     * time is set, so the one dialog serves both the From and the To field.
     */
    private TimePickerDialog startTimePickerDialog;
    private LinearLayout linearToday, linearYesterday, linearSpecificdate, linearSpecificdateData, llSelectSite;
    private CardView card_site;
    private RadioButton checkToday, checkYesterday, checkSpecificdate;
    private CustomTextView etFromDate, etToDate, etFromTime, etToTime, tvSite;
    private CustomButton btnGenerate;
    /**
     * Server-format values that go into the request, while the text views show the display format.
     * Each is empty until chosen. site_id is set only from the site picker result.
     */
    String site_id = "", toTime = "", fromTime = "", toDate = "", fromDate = "";
    /**
     * rangeType stays empty until a range row is clicked, and isValid rejects that. dateType is
     * "From" or "To" and is set by each date or time click before its picker opens.
     */
    private String rangeType = "", dateType;
    /**
     * Request code for the site picker, matched in onActivityResult.
     */
    public static final int SELECT_SITE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_exit, container, false);
        initView(view);
        return view;
    }

    /**
     * Looks up the views and routes all their clicks to onClick. Both the site row and its text
     * view open the site picker.
     */
    private void initView(View view) {
        linearToday = view.findViewById(R.id.linear_today);
        linearYesterday = view.findViewById(R.id.linear_yesterday);
        linearSpecificdate = view.findViewById(R.id.linear_specificdate);
        linearSpecificdateData = view.findViewById(R.id.linrae_specificdate_data);
        etFromDate = view.findViewById(R.id.et_from_date);
        etToDate = view.findViewById(R.id.et_to_date);
        etFromTime = view.findViewById(R.id.et_from_time);
        etToTime = view.findViewById(R.id.et_to_time);
        btnGenerate = view.findViewById(R.id.btn_generate);

        llSelectSite = view.findViewById(R.id.ll_select_site);
        tvSite = view.findViewById(R.id.tv_site);
        tvSite.setOnClickListener(this);

        btnGenerate.setOnClickListener(this);
        llSelectSite.setOnClickListener(this);
        linearToday.setOnClickListener(this);
        linearYesterday.setOnClickListener(this);
        linearSpecificdate.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        etFromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);

        checkToday = view.findViewById(R.id.check_today);
        checkYesterday = view.findViewById(R.id.check_yesterday);
        checkSpecificdate = view.findViewById(R.id.check_specificdate);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_generate:
                // The request is built from the server-format fields, not the displayed text. For
                // rangeType "1" or "2" the date and time fields are sent as they stand: empty, or
                // holding values picked earlier under the specific-date row.
                if (isValid()) {
                    EntryExitRequest entryExitRequest = new EntryExitRequest();
                    entryExitRequest.setSiteId(site_id);
                    entryExitRequest.setRangeType(rangeType);
                    entryExitRequest.setStartDate(fromDate);
                    entryExitRequest.setEndDate(toDate);
                    entryExitRequest.setStartTime(fromTime);
                    entryExitRequest.setEndTime(toTime);
                    entryExitRequest.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    entryExitRequest.setReportType(ConfigBuildType.getInstance().getReportType());

                    // The request is handed over through the AppData singleton and the Intent
                    // carries no extras, so it is stored before the activity starts.
                    AppData.getInstance().setEntryExitRequest(entryExitRequest);
                    startActivity(new Intent(getActivity(), EntryExitResultActivity.class));
                }
                break;
            case R.id.linear_today:
                // Each range row sets its code and unchecks the other two buttons, so the three
                // radios behave as one group. Hiding the date block for "1" and "2" does not clear
                // dates or times already picked.
                rangeType = "1";
                checkToday.setChecked(true);
                checkYesterday.setChecked(false);
                checkSpecificdate.setChecked(false);
                linearSpecificdateData.setVisibility(View.GONE);
                break;
            case R.id.linear_yesterday:
                rangeType = "2";
                checkYesterday.setChecked(true);
                checkToday.setChecked(false);
                checkSpecificdate.setChecked(false);
                linearSpecificdateData.setVisibility(View.GONE);
                break;
            case R.id.linear_specificdate:
                // Only this row reveals the date and time fields that isValid then requires.
                rangeType = "3";
                checkSpecificdate.setChecked(true);
                checkToday.setChecked(false);
                checkYesterday.setChecked(false);
                linearSpecificdateData.setVisibility(View.VISIBLE);
                break;

            case R.id.et_from_date:
                // dateType is set before the picker opens because both the dialog bounds and its
                // callback read it.
                dateType = "From";
                openDatePickerDialog();
                break;
            case R.id.et_to_date:
                dateType = "To";
                openDatePickerDialog();
                break;
            case R.id.et_from_time:
                dateType = "From";
                showTimePicker();
                break;
            case R.id.et_to_time:
                dateType = "To";
                showTimePicker();
                break;
            case R.id.ll_select_site:
            case R.id.tv_site:
                startActivityForResult(new Intent(getActivity(), SelectSiteActivity.class), SELECT_SITE);
                break;

        }
    }

    /**
     * Builds a new date dialog whose callback writes the display text to the view and the server
     * format to fromDate or toDate. Picking a From date clears the To date, since the old To could
     * fall before the new lower bound. From is limited to the last 60 days up to now, and To runs
     * from fromDate up to now. A To click with no fromDate shows validate_date instead of the
     * dialog.
     */
    private void openDatePickerDialog() {
        datePickerDialog = DialogUtil.showDatePickerDialog(getActivity(), new DialogUtil.OnAppDateChangeListener() {
            @Override
            public void setAppOnDateChangeListener(String formattedDate, String serverDateFormat) {
                if (dateType.equalsIgnoreCase("From")) {
                    etFromDate.setText(formattedDate);
                    fromDate = serverDateFormat;
                    etToDate.setText("");
                    toDate = "";

                } else if (dateType.equalsIgnoreCase("To")) {
                    etToDate.setText(formattedDate);
                    toDate = serverDateFormat;

                }

            }
        });
        Calendar cal = Calendar.getInstance();
        // Example: on 10 April in a non-leap year this gives 9 February. add rolls back across
        // month and year boundaries.
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From"))
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        else if (dateType.equalsIgnoreCase("To")) {
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));
        }

        // Both pickers end at the current time, so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getCurrentTimeStamp());
        if (dateType.equalsIgnoreCase("To")) {
            if (!TextUtils.isEmpty(fromDate))
                datePickerDialog.show();
            else
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);
        } else {
            datePickerDialog.show();
        }
    }

    /**
     * Unlike the date dialog, this one keeps its first instance for the life of the fragment.
     */
    private void showTimePicker() {
        if (startTimePickerDialog == null)
            startTimePickerDialog = DialogUtil.showTimePickerDialog(getActivity(), new DialogUtil.OnAppTimeChangeListener() {
                @Override
                public void setAppOnTimeChangeListener(String formattedTime, String serverTimeFormat) {
                    // Unlike the From date, picking a From time leaves the To time as it is.
                    if (dateType.equalsIgnoreCase("From")) {
                        etFromTime.setText(formattedTime);
                        fromTime = serverTimeFormat;


                    } else if (dateType.equalsIgnoreCase("To")) {
                        etToTime.setText(formattedTime);
                        toTime = serverTimeFormat;

                    }
                }
            });
        startTimePickerDialog.show();

    }

    /**
     * Returns false at the first failing check after showing that check's message through the host
     * activity, so the order of checks decides which error the user sees. The cast requires the
     * fragment to be hosted by VehicalDetailActivity.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(rangeType)) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_range);
            return false;
        } else if (!rangeType.equals("3")) {
            if (TextUtils.isEmpty(tvSite.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_site);
                return false;
            }
            return true;

        } else {
            // These checks read the displayed text, while the request uses the server-format
            // fields that the picker callbacks fill at the same time.
            if (TextUtils.isEmpty(etFromDate.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);
                return false;
            }
            if (TextUtils.isEmpty(etToDate.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_to_date);
                return false;
            }
            if (TextUtils.isEmpty(etFromTime.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time);
                return false;
            }
            if (TextUtils.isEmpty(etToTime.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_ti_time);
                return false;
            }
            // The span between the server-format dates is judged by Constants.checkNoOfDays.
            if (!Constants.getInstance().checkNoOfDays(fromDate, toDate)) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);
                return false;
            }
            // Time order is compared only when both display dates match. On different days any
            // times pass, since the To picker's lower bound is fromDate.
            if (etFromDate.getText().toString().equalsIgnoreCase(etToDate.getText().toString())) {
                if (!DateTimeUtil.isDateValid(etFromTime.getText().toString(), etToTime.getText().toString())) {
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time_diffrence);
                    return false;
                }
            }
            // For range "3" the site is checked last, after all dates and times.
            if (TextUtils.isEmpty(tvSite.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_site);
                return false;
            }
            return true;

        }


    }

    /**
     * A cancelled or unrelated result leaves the previous site unchanged. isValid checks the name
     * shown in tvSite, while the request sends site_id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_SITE) {
            site_id = data.getStringExtra("site_id");
            tvSite.setText(data.getStringExtra("site_name"));

        }


    }
}
