/*
 * Collects the report range for a speed-versus-distance report and launches the result screen.
 * Tapping a row sets rangeType to "1", "2" or "3" (today, yesterday, specific dates) and checks
 * the matching radio button. The from/to fields open a date picker whose callback writes both the
 * shown text and the server-format string into this fragment's fields. The generate button runs
 * isValid, builds a SpeedVsDistanceRequest, stores it in the AppData singleton and starts
 * SpeedVsDistanceResultActivity. Error messages go through a cast to VehicalDetailActivity, so the
 * fragment must be hosted by that activity.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.app.DatePickerDialog;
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
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.dialog.DialogUtil;
import com.cyvivo.vts.model.speedvsdistance.SpeedVsDistanceRequest;
import com.cyvivo.vts.ui.activity.SpeedVsDistanceResultActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class SpeedVsDistanceFragment extends Fragment implements View.OnClickListener {

    private CustomButton btnGenerate;
    private CustomTextView etFromDate, etToDate;
    private LinearLayout linearToday, linearYesterday, linearSpecificdate, linearSpecificdateData;
    private DatePickerDialog datePickerDialog;
    /**
     * fromDate and toDate hold server-format dates written by the picker callback, while
     * etFromDate and etToDate hold the shown text; both are set together.
     */
    String toTime = "", fromTime = "", toDate = "", fromDate = "";
    /**
     * "From" or "To", set just before a picker opens; the picker callback reads it when it fires,
     * so it must be set before openDatePickerDialog is called.
     */
    private String dateType;
    /**
     * Stays empty until a row is tapped, and isValid rejects an empty value.
     */
    private String rangeType = "";
    private RadioButton checkToday, checkYesterday, checkSpecificdate;

    public SpeedVsDistanceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_vs_distance, container, false);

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
        btnGenerate = view.findViewById(R.id.btn_generate);

        linearToday.setOnClickListener(this);
        linearYesterday.setOnClickListener(this);
        linearSpecificdate.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);

        checkToday = view.findViewById(R.id.check_today);
        checkYesterday = view.findViewById(R.id.check_yesterday);
        checkSpecificdate = view.findViewById(R.id.check_specificdate);

        btnGenerate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row case checks exactly one of the three radio buttons, and only the specific-date
        // row shows the date fields. Switching back to today or yesterday hides the fields but
        // leaves fromDate and toDate as they were, and those values still go into the request.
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
                // isValid shows its own error message, so a failed check needs no further handling
                // here.
                if (isValid()) {
                    SpeedVsDistanceRequest speedVsDistanceRequest = new SpeedVsDistanceRequest();
                    speedVsDistanceRequest.setRangeType(rangeType);
                    speedVsDistanceRequest.setStartDate(fromDate);
                    speedVsDistanceRequest.setEndDate(toDate);
                    speedVsDistanceRequest.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    speedVsDistanceRequest.setReportType(ConfigBuildType.getInstance().getReportType());

                    // The request reaches the result screen through AppData rather than through an
                    // Intent extra, so it must be stored before startActivity is called.
                    AppData.getInstance().setSpeedVsDistanceRequest(speedVsDistanceRequest);
                    startActivity(new Intent(getActivity(), SpeedVsDistanceResultActivity.class));
                }
                break;

            default:
                break;
        }
    }

    private void openDatePickerDialog() {
        // A new dialog is built on every call. Picking a From date also clears the To date and its
        // text, so a To date earlier than a newly chosen From date cannot remain.
        datePickerDialog = DialogUtil.showDatePickerDialog(getActivity(), new DialogUtil.OnAppDateChangeListener() {
            @Override
            public void setAppOnDateChangeListener(String formattedDate, String serverDateFormat) {
                if (dateType.equalsIgnoreCase("From")) {
                    etFromDate.setText(formattedDate);
                    fromDate = serverDateFormat;
                    etToDate.setText("");
                    toDate = "";
                }else if (dateType.equalsIgnoreCase("To")) {
                    etToDate.setText(formattedDate);
                    toDate = serverDateFormat;
                }
            }
        });


        // Limits: From runs from 60 days before now up to now, and To runs from the chosen
        // fromDate up to now. For example, with From set to the 10th, dates before the 10th cannot
        // be picked for To.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From")) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        } else if (dateType.equalsIgnoreCase("To")) {
            // fromDate may still be empty here if To is tapped first; the min date is set anyway,
            // but in that case the dialog is not shown below.
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));

        }

        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getCurrentTimeStamp());

        // The To picker opens only once a From date exists; otherwise the host activity shows the
        // validate_date error.
        if (dateType.equalsIgnoreCase("To")) {
            if (!TextUtils.isEmpty(fromDate)) {
                datePickerDialog.show();
            } else {
                ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);

            }
        } else
            datePickerDialog.show();
    }

    /**
     * Checks run in order and report only the first failure. Today and yesterday need only
     * rangeType. A specific range needs both dates, and Constants.checkNoOfDays must accept the
     * span between fromDate and toDate.
     */
    private boolean isValid() {

        boolean isValid = true;

        if (TextUtils.isEmpty(rangeType)) {
            isValid = false;
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_range);

        } else {
            if (rangeType.equals("3")) {
                // This tests the shown text rather than fromDate; both are filled in the same
                // callback, so either one reflects whether a date was picked.
                if (TextUtils.isEmpty(etFromDate.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);

                } else if (TextUtils.isEmpty(etToDate.getText().toString())) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.validate_to_date);

                } else if (!Constants.getInstance().checkNoOfDays(fromDate, toDate)) {
                    isValid = false;
                    ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);
                }

            }
        }
        return isValid;
    }
}
