/*
 * Builds a route playback request from a chosen time range, a playback speed and a stoppage value,
 * then opens RoutePlaybackMapActivity. Every click listener set in initView routes to onClick. The
 * date and time picker callbacks write display text into the views and server-format strings into
 * fromDate, toDate, fromTime and toTime, steered by the shared dateType field. The slow, normal
 * and fast buttons set routeSpeed and restyle themselves through setButtonDesign. On Generate,
 * isValid runs first; the request is then stored on the AppData singleton instead of being passed
 * in the Intent. Errors go through the host activity cast to VehicalDetailActivity, so this
 * fragment must be hosted by that activity.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.dialog.DialogUtil;
import com.cyvivo.vts.model.routeplayback.RoutePlaybackRequest;
import com.cyvivo.vts.ui.activity.RoutePlaybackMapActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class RoutePlaybackFragment extends Fragment implements View.OnClickListener {

    private LinearLayout linearToday, linearYesterday, linearSpecificdate, linearSpecificdateData;
    private RadioButton checkToday, checkYesterday, checkSpecificdate;
    private CardView cardView;
    private RelativeLayout rel;
    private CustomTextView etToTime, etFromTime, etToDate, etFromDate;
    private TimePickerDialog startTimePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Either "From" or "To". onClick sets it just before a picker opens, and the picker callbacks
     * read it when the user confirms.
     */
    private String dateType;
    private CustomButton btnSlow, btnNormal, btnFast, btnGenerate;
    private CustomEditText etStoppage;
    /**
     * routeSpeed is "10", "20" or "30" once a speed button is pressed, and empty before that,
     * which isValid rejects. The date and time strings hold server-format values and are copied
     * into the request for every range type.
     */
    String routeSpeed = "", toTime = "", fromTime = "", toDate = "", fromDate = "";
    /**
     * "1" is today, "2" is yesterday and "3" is a specific date, following the row tapped. It
     * stays empty until a row is tapped.
     */
    private String rangeType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_playback, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        linearToday = view.findViewById(R.id.linear_today);
        checkToday = view.findViewById(R.id.check_today);
        linearYesterday = view.findViewById(R.id.linear_yesterday);
        checkYesterday = view.findViewById(R.id.check_yesterday);
        linearSpecificdate = view.findViewById(R.id.linear_specificdate);
        checkSpecificdate = view.findViewById(R.id.check_specificdate);
        linearSpecificdateData = view.findViewById(R.id.linear_specificdate_data);
        cardView = view.findViewById(R.id.cardView);
        etFromDate = view.findViewById(R.id.et_from_date);
        etToDate = view.findViewById(R.id.et_to_date);
        etFromTime = view.findViewById(R.id.et_from_time);
        etToTime = view.findViewById(R.id.et_to_time);
        btnSlow = view.findViewById(R.id.btn_slow);
        btnNormal = view.findViewById(R.id.btn_normal);
        btnFast = view.findViewById(R.id.btn_fast);
        etStoppage = view.findViewById(R.id.et_stoppage);
        rel = view.findViewById(R.id.rel);
        btnGenerate = view.findViewById(R.id.btn_generate);
        linearToday.setOnClickListener(this);
        linearYesterday.setOnClickListener(this);
        linearSpecificdate.setOnClickListener(this);
        btnSlow.setOnClickListener(this);
        btnNormal.setOnClickListener(this);
        btnFast.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        etFromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The request is built only after isValid passes. The device name and IMEI come from
            // the vehicle held in AppData, and the stoppage is sent as raw text.
            case R.id.btn_generate:
                if (isValid()) {
                    RoutePlaybackRequest request = new RoutePlaybackRequest();
                    request.setRangeType(rangeType);
                    request.setStartDate(fromDate);
                    request.setEndDate(toDate);
                    request.setStartTime(fromTime);
                    request.setEndTime(toTime);
                    request.setDeviceName(AppData.getInstance().getVehicle().getDeviceName());
                    request.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    request.setStoppage(etStoppage.getText().toString());
                    request.setRouteSpeed(routeSpeed);
                    AppData.getInstance().setRoutePlaybackRequest(request);
                    startActivity(new Intent(getActivity(), RoutePlaybackMapActivity.class));
                }
                break;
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

            // Each speed button stores its speed value and passes its index to setButtonDesign.
            // For example, Normal stores "20" and passes 2, so only Normal is highlighted.
            case R.id.btn_slow:
                routeSpeed = "10";
                setButtonDesign(1);
                break;

            case R.id.btn_normal:
                routeSpeed = "20";
                setButtonDesign(2);
                break;

            case R.id.btn_fast:
                routeSpeed = "30";
                setButtonDesign(3);
                break;

            // The range rows act as one radio group. Each row sets rangeType and checks only its
            // own RadioButton; only the specific-date row shows the date and time inputs.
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

            // Clicks from views not listed above are ignored.
            default:
                break;
        }
    }

    /**
     * Index 1, 2 or 3 marks Slow, Normal or Fast as selected with the login_btn_shape background
     * and white text. The other two buttons get the white_button background and dark text. Any
     * other index leaves all three unchanged.
     */
    private void setButtonDesign(int button) {
        if (button == 1) {
            btnSlow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.login_btn_shape));
            btnSlow.setTextColor(Color.parseColor("#ffffff"));
            btnNormal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnNormal.setTextColor(Color.parseColor("#212121"));
            btnFast.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnFast.setTextColor(Color.parseColor("#212121"));
        }
        if (button == 2) {
            btnNormal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.login_btn_shape));
            btnNormal.setTextColor(Color.parseColor("#ffffff"));
            btnSlow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnSlow.setTextColor(Color.parseColor("#212121"));
            btnFast.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnFast.setTextColor(Color.parseColor("#212121"));
        }


        if (button == 3) {
            btnFast.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.login_btn_shape));
            btnFast.setTextColor(Color.parseColor("#ffffff"));
            btnSlow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnSlow.setTextColor(Color.parseColor("#212121"));
            btnNormal.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button));
            btnNormal.setTextColor(Color.parseColor("#212121"));
        }

    }


    private void openDatePickerDialog() {

        // A new date dialog is built on every call. Picking a From date clears the To date, so a
        // stale To date earlier than the new From date cannot remain.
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
        // From date. Both pickers end at the current time.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From")) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

        } else if (dateType.equalsIgnoreCase("To")) {
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));
        }

        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getCurrentTimeStamp());

        // The To picker opens only once a From date exists; otherwise the validate_date message is
        // shown and no dialog appears.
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
        // The time dialog is created once and reused. Its callback reads dateType when the user
        // confirms, so one dialog serves both the From and To fields.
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
     * Checks stop at the first failure and report a single message. For range "3", the four fields
     * are checked for empty displayed text, then checkNoOfDays runs on the server-format dates,
     * and then the times are checked.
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
            } else if(!Constants.getInstance().checkNoOfDays(fromDate,toDate)){
                ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);
                return false;
            }
            else if (etFromDate.getText().toString().equalsIgnoreCase(etToDate.getText().toString())) {
                    if (!DateTimeUtil.isDateValid(etFromTime.getText().toString(),etToTime.getText().toString())){
                        ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time_diffrence);
                        return false;
                    }
            }

        }
        // The playback speed and stoppage are required for every range type. The stoppage is only
        // checked for being non-empty, not for being a number.
        if (TextUtils.isEmpty(routeSpeed)) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_route_speed);
            return false;
        } else if (TextUtils.isEmpty(etStoppage.getText().toString())) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.stoppage_min);
            return false;
        }
        return true;
    }
}
