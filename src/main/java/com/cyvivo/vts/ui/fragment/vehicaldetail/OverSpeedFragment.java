/*
 * Builds an over-speed report request from a chosen time range and a minimum speed, then opens
 * OverSpeedResultActivity. Every click listener set in initView routes to onClick. The date and
 * time picker callbacks write display text into the views and server-format strings into fromDate,
 * toDate, fromTime and toTime. The shared dateType field tells those callbacks which end of the
 * range to fill. On Generate, isValid runs first; the request is then stored on the AppData
 * singleton instead of being passed in the Intent. Errors go through the host activity cast to
 * VehicalDetailActivity, so this fragment must be hosted by that activity.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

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
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.dialog.DialogUtil;
import com.cyvivo.vts.model.overspeed.OverSpeedRequest;
import com.cyvivo.vts.ui.activity.OverSpeedResultActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class OverSpeedFragment extends Fragment implements View.OnClickListener {

    private LinearLayout linearToday, linearYesterday, linearSpecificdate, linearSpecificdateData;
    private CustomButton btnGenerate;
    private CardView cardView;
    private CustomTextView etToTime, etFromTime, etToDate, etFromDate;
    private TimePickerDialog startTimePickerDialog;
    private DatePickerDialog datePickerDialog;
    private CustomEditText edMinimumSpeed;
    /**
     * Either "From" or "To". onClick sets it just before a picker opens, and the picker callbacks
     * read it when the user confirms, so it must be set before the dialog shows.
     */
    private String dateType;
    private RadioButton checkToday, checkYesterday, checkSpecificdate;
    /**
     * Server-format values from the pickers, empty until chosen. They are copied into the request
     * for every range type, not only for the specific-date range.
     */
    String toTime = "", fromTime = "", toDate = "", fromDate = "";
    /**
     * "1" is today, "2" is yesterday and "3" is a specific date, following the row tapped in
     * onClick. It stays empty until a row is tapped, and isValid rejects it while empty.
     */
    private String rangeType = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_over_speed, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        linearToday = view.findViewById(R.id.linear_today);
        linearYesterday = view.findViewById(R.id.linear_yesterday);
        linearSpecificdate = view.findViewById(R.id.linear_specificdate);
        linearSpecificdateData = view.findViewById(R.id.linear_specificdate_data);
        cardView = view.findViewById(R.id.cardView);
        etFromDate = view.findViewById(R.id.et_from_date);
        etToDate = view.findViewById(R.id.et_to_date);
        etFromTime = view.findViewById(R.id.et_from_time);
        etToTime = view.findViewById(R.id.et_to_time);
        edMinimumSpeed = view.findViewById(R.id.ed_minimum_speed);
        btnGenerate = view.findViewById(R.id.btn_generate);

        checkToday = view.findViewById(R.id.check_today);
        checkYesterday = view.findViewById(R.id.check_yesterday);
        checkSpecificdate = view.findViewById(R.id.check_specificdate);
        linearToday.setOnClickListener(this);
        linearYesterday.setOnClickListener(this);
        linearSpecificdate.setOnClickListener(this);

        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        etFromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_from_date:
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

            // The three range rows act as one radio group. Each row sets rangeType, checks only
            // its own RadioButton and unchecks the other two. Only the specific-date row shows the
            // date and time inputs.
            case R.id.linear_today:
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
                rangeType = "3";
                checkSpecificdate.setChecked(true);
                checkToday.setChecked(false);
                checkYesterday.setChecked(false);
                linearSpecificdateData.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_generate:
                // The speed is sent as raw text. The IMEI comes from the vehicle currently held in
                // AppData, so a vehicle must already be stored there.
                if (isValid()) {
                    OverSpeedRequest request = new OverSpeedRequest();
                    request.setSpeed(edMinimumSpeed.getText().toString());
                    request.setRangeType(rangeType);
                    request.setStartDate(fromDate);
                    request.setEndDate(toDate);
                    request.setStartTime(fromTime);
                    request.setEndTime(toTime);
                    request.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    request.setReportType(ConfigBuildType.getInstance().getReportType());
                    AppData.getInstance().setOverSpeedRequest(request);
                    startActivity(new Intent(getActivity(), OverSpeedResultActivity.class));
                }
                break;
        }
    }

    private void openDatePickerDialog() {
        // A new date dialog is built on every call, unlike the cached time dialog. Picking a From
        // date clears the To date, so a To date earlier than a new From date cannot remain.
        datePickerDialog = DialogUtil.showDatePickerDialog(getActivity(), new DialogUtil.OnAppDateChangeListener() {
            @Override
            public void setAppOnDateChangeListener(String date, String serverDateFormat) {
                if (dateType.equalsIgnoreCase("From")) {
                    etFromDate.setText(date);
                    fromDate = serverDateFormat;
                    etToDate.setText("");
                    toDate = "";
                } else if (dateType.equalsIgnoreCase("To")) {
                    etToDate.setText(date);
                    toDate = serverDateFormat;
                }
            }
        });


        // The From picker allows dates from 60 days before now. The To picker starts at the chosen
        // From date. Both end at the current time, so no future date can be picked.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From")) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        } else if (dateType.equalsIgnoreCase("To")) {
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));
        }

        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getCurrentTimeStamp());

        // The To picker opens only once a From date exists; otherwise the host shows the
        // validate_date message and no dialog appears.
        if (dateType.equalsIgnoreCase("To")) {
            if (!TextUtils.isEmpty(fromDate)) {
                datePickerDialog.show();
            } else {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);
            }
        } else {
            datePickerDialog.show();
        }
    }


    private void showTimePicker() {
        // The time dialog is created once and reused for both ends. Its callback reads dateType
        // when the user confirms, so the same dialog fills whichever field was tapped last.
        if (startTimePickerDialog == null) {
            startTimePickerDialog = DialogUtil.showTimePickerDialog(getActivity(), new DialogUtil.OnAppTimeChangeListener() {
                @Override
                public void setAppOnTimeChangeListener(String time, String serverTimeFormat) {
                    if (dateType.equalsIgnoreCase("From")) {
                        etFromTime.setText(time);
                        fromTime = serverTimeFormat;

                    } else if (dateType.equalsIgnoreCase("To")) {
                        etToTime.setText(time);
                        toTime = serverTimeFormat;
                    }
                }
            });
        }
        startTimePickerDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure, so only one error message shows at a
     * time. For range "3", the four fields are checked for empty displayed text first, then
     * checkNoOfDays runs on the server-format dates.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(rangeType)) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_range);
            return false;
        } else if (rangeType.equals("3")) {
            if (TextUtils.isEmpty(etFromDate.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);
                return false;
            } else if (TextUtils.isEmpty(etToDate.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_to_date);
                return false;
            } else if (TextUtils.isEmpty(etFromTime.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time);
                return false;
            } else if (TextUtils.isEmpty(etToTime.getText().toString())) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_ti_time);
                return false;
            } else if (!Constants.getInstance().checkNoOfDays(fromDate, toDate)) {
                ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);
                return false;
            }else if (etFromDate.getText().toString().equalsIgnoreCase(etToDate.getText().toString())) {
                if (!DateTimeUtil.isDateValid(etFromTime.getText().toString(),etToTime.getText().toString())){
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time_diffrence);
                    return false;
                }
            }

        }
        // The minimum speed is required for every range type, but it is only checked for being
        // non-empty here, not for being a number.
        if (TextUtils.isEmpty(edMinimumSpeed.getText().toString())) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.minimum_speed);
            return false;
        }
        return true;
    }
}
