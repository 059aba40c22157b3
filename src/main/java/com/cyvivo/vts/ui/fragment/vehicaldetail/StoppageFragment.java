/*
 * Collects the report range, optional times and a stoppage value for a stoppage report, then
 * launches StoppageResultActivity. Row taps set rangeType ("1" today, "2" yesterday, "3" specific
 * dates). The date and time fields open pickers whose callbacks write the shown text and
 * server-format strings, and the shared dateType field tells each callback which side to fill. On
 * generate, isValid checks the input, then a StoppageRequest is built, stored in the AppData
 * singleton and the result activity is started. Errors are shown through a cast to
 * VehicalDetailActivity, which must therefore host the fragment.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.cyvivo.vts.model.stoppage.StoppageRequest;
import com.cyvivo.vts.ui.activity.StoppageResultActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class StoppageFragment extends Fragment implements View.OnClickListener {

    private CustomButton btnGenerate;
    private CustomTextView etFromDate, etToDate, etToTime, etFromTime;
    private LinearLayout linearToday, linearYesterday, linearSpecificdate, linearSpecificdateData;


    private DatePickerDialog datePickerDialog;
    /**
     * Created on first use and then reused for both the from and to time fields.
     */
    private TimePickerDialog startTimePickerDialog;

    /**
     * fromTime and toTime hold server-format times set by the time picker callback, and stay empty
     * until a time is picked.
     */
    String toTime = "", fromTime = "", toDate = "", fromDate = "";
    /**
     * "From" or "To"; the date and time callbacks both read it when they fire, so whichever field
     * was tapped last decides which side is filled.
     */
    private String dateType;
    private RadioButton checkToday, checkYesterday, checkSpecificdate;
    /**
     * Empty until a row is tapped; isValid rejects it while empty.
     */
    private String rangeType = "";
    /**
     * Its raw text is sent as the stoppage value; isValid checks only that it is not empty.
     */
    private CustomEditText etStoppage;

    public StoppageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stoppage, container, false);

        initView(view);
        return view;
    }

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

        linearToday.setOnClickListener(this);
        linearYesterday.setOnClickListener(this);
        linearSpecificdate.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        etFromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);

        checkToday = view.findViewById(R.id.check_today);
        checkYesterday = view.findViewById(R.id.check_yesterday);
        checkSpecificdate = view.findViewById(R.id.check_specificdate);
        etStoppage = view.findViewById(R.id.et_stoppage);
    }

    @Override
    public void onClick(View v) {
        // The row cases check exactly one radio button and show the date and time fields only for
        // specific dates. Leaving that option keeps any dates and times already picked, and they
        // are still copied into the request.
        switch (v.getId()) {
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
            case R.id.et_from_date:
                dateType = "From";
                openDatePickerDialog();
                break;
            case R.id.et_to_date:
                dateType = "To";
                openDatePickerDialog();
                break;

            case R.id.btn_generate:
                if (isValid()) {
                    StoppageRequest stoppageRequest = new StoppageRequest();
                    stoppageRequest.setRangeType(rangeType);
                    stoppageRequest.setStartDate(fromDate);
                    stoppageRequest.setEndDate(toDate);
                    // Times are sent for every range type and are empty strings if the user never
                    // picked them.
                    stoppageRequest.setStartTime(fromTime);
                    stoppageRequest.setEndTime(toTime);
                    stoppageRequest.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    stoppageRequest.setReportType(ConfigBuildType.getInstance().getReportType());
                    stoppageRequest.setStoppage(etStoppage.getText().toString());

                    // The result screen gets the request through AppData, not through an Intent
                    // extra, so it must be stored before the activity starts.
                    AppData.getInstance().setStoppageRequest(stoppageRequest);
                    startActivity(new Intent(getActivity(), StoppageResultActivity.class));
                }
                break;
            // The time fields reuse dateType, so the same "From" and "To" values steer the time
            // callback.
            case R.id.et_from_time:
                dateType = "From";
                showTimePicker();
                break;
            case R.id.et_to_time:
                dateType = "To";
                showTimePicker();
                break;

            default:
                break;
        }
    }

    private void openDatePickerDialog() {
        // Picking a From date clears the To date and its text, forcing the To date to be chosen
        // again against the new minimum.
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

        // From dates run from 60 days before now up to now, and To dates run from fromDate up to
        // now. The min date is applied even when fromDate is empty, but the dialog is then not
        // shown below.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From")) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        } else if (dateType.equalsIgnoreCase("To")) {
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));

        }

        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getCurrentTimeStamp());

        // The To date picker opens only after a From date is chosen; otherwise the validate_date
        // error is shown.
        if (dateType.equalsIgnoreCase("To")) {
            if (!TextUtils.isEmpty(fromDate)) {
                datePickerDialog.show();
            } else {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);

            }
        } else
            datePickerDialog.show();

    }

    private void showTimePicker() {
        // Only one dialog is ever built. Its callback reads dateType each time it fires rather
        // than when it was created, so the single instance serves both time fields. Unlike the
        // date picker, no limits are set on the times.
        if (startTimePickerDialog == null) {

            startTimePickerDialog = DialogUtil.showTimePickerDialog(getActivity(), new DialogUtil.OnAppTimeChangeListener() {
                @Override
                public void setAppOnTimeChangeListener(String formattedTime, String serverTimeFormat) {
                    if (dateType.equalsIgnoreCase("From")) {
                        etFromTime.setText(formattedTime);
                        fromTime = serverTimeFormat;
                    } else if (dateType.equalsIgnoreCase("To")) {
                        etToTime.setText(formattedTime);
                        toTime = serverTimeFormat;
                    }

                }
            });
        }
        startTimePickerDialog.show();
    }

    /**
     * Returns on the first failed check, with one error shown. For specific dates the order is
     * from date, to date, from time, to time, the day span via Constants.checkNoOfDays, then the
     * time order when both dates match. The stoppage value is required for every range type.
     */
    private boolean isValid() {

        boolean isValid = true;

        if (TextUtils.isEmpty(rangeType)) {
            isValid = false;
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_range);

        } else {
            if (rangeType.equals("3")) {
                if (TextUtils.isEmpty(etFromDate.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);

                } else if (TextUtils.isEmpty(etToDate.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_to_date);

                } else if (TextUtils.isEmpty(etFromTime.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time);

                } else if (TextUtils.isEmpty(etToTime.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_ti_time);

                } else if (!Constants.getInstance().checkNoOfDays(fromDate, toDate)) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);

                } else if (etFromDate.getText().toString().equalsIgnoreCase(etToDate.getText().toString())) {
                    if (!DateTimeUtil.isDateValid(etFromTime.getText().toString(), etToTime.getText().toString())) {
                        isValid = false;
                        ((VehicalDetailActivity) getActivity()).onError(R.string.validate_time_diffrence);
                    }
                }
            }

            // Runs after the range checks only if they all passed, so at most one error message
            // appears per tap.
            if (isValid && TextUtils.isEmpty(etStoppage.getText().toString())) {
                isValid = false;
                ((VehicalDetailActivity) getActivity()).onError(R.string.stoppage_min);

            }
        }
        return isValid;
    }
}
