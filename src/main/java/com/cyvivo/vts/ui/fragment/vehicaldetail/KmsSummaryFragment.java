/*
 * Collects a from date and a to date for a kms summary request and opens the result screen. Both
 * date fields share one picker routine, and dateType, set by the click, tells the dialog callback
 * which pair of display text and server-format field to fill. On Generate, isValid checks both
 * dates and the allowed span. A KmsSummaryRequest holding the vehicle IMEI, the server-format
 * dates and rangeType "3" is then stored in AppData before KmsSummaryResultActivity starts.
 */
package com.cyvivo.vts.ui.fragment.vehicaldetail;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvivo.vts.R;
import com.cyvivo.vts.customview.CustomButton;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.dialog.DialogUtil;
import com.cyvivo.vts.model.kmssummary.KmsSummaryRequest;
import com.cyvivo.vts.ui.activity.KmsSummaryResultActivity;
import com.cyvivo.vts.ui.activity.VehicalDetailActivity;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.Constants;
import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

public class KmsSummaryFragment extends Fragment implements View.OnClickListener {
    private CustomTextView etFromDate, etToDate;
    private CustomButton btnGenerate;
    private DatePickerDialog datePickerDialog;
    private LinearLayout llContent;
    private CardView cardView;
    /**
     * Server-format dates sent in the request. They stay empty until picked, and toDate is reset
     * whenever a new From date is picked.
     */
    String toDate = "", fromDate = "";
    /**
     * Either "From" or "To". Both the picker bounds and the picker callback read it.
     */
    private String dateType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kms_summary, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llContent = view.findViewById(R.id.ll_content);
        cardView = view.findViewById(R.id.cardView);
        etFromDate = view.findViewById(R.id.et_from_date);
        etToDate = view.findViewById(R.id.et_to_date);
        btnGenerate = view.findViewById(R.id.btn_generate);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_generate:
                if (isValid()) {
                    KmsSummaryRequest kmsSummaryRequest = new KmsSummaryRequest();
                    kmsSummaryRequest.setDeviceImei(AppData.getInstance().getVehicle().getImei());
                    kmsSummaryRequest.setStartDate(fromDate);
                    kmsSummaryRequest.setEndDate(toDate);
                    // The range type is always "3" because this fragment offers only explicit
                    // dates.
                    kmsSummaryRequest.setRangeType("3");
                    AppData.getInstance().setKmsSummaryRequest(kmsSummaryRequest);
                    startActivity(new Intent(getActivity(), KmsSummaryResultActivity.class));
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
        }
    }

    /**
     * Works as in the entry/exit form. From runs from 60 days ago to now, and To runs from
     * fromDate to now. A To click before any From date shows validate_date instead of a dialog.
     */
    private void openDatePickerDialog() {
        datePickerDialog = DialogUtil.showDatePickerDialog(getActivity(), new DialogUtil.OnAppDateChangeListener() {
            @Override
            public void setAppOnDateChangeListener(String formattedDate, String serverDateFormat) {
                if (dateType.equalsIgnoreCase("From")) {
                    etFromDate.setText(formattedDate);
                    fromDate = serverDateFormat;
                    // Clearing To makes the user pick it again against the new lower bound.
                    etToDate.setText("");
                    toDate = "";

                } else if (dateType.equalsIgnoreCase("To")) {
                    etToDate.setText(formattedDate);
                    toDate = serverDateFormat;

                }

            }
        });
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -60);
        if (dateType.equalsIgnoreCase("From"))
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        else if (dateType.equalsIgnoreCase("To")) {
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.getTimeInMillisFromServerDate(fromDate));
        }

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
     * Checks stop at the first failure and show its message through the host
     * VehicalDetailActivity. Unlike the entry/exit form, there are no time or site checks.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(etFromDate.getText().toString())) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_date);
            return false;
        }
        if (TextUtils.isEmpty(etToDate.getText().toString())) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.validate_to_date);
            return false;
        }
        // The span between the server-format dates is judged by Constants.checkNoOfDays.
        if (!Constants.getInstance().checkNoOfDays(fromDate, toDate)) {
            ((VehicalDetailActivity) getActivity()).onError(R.string.date_range);
            return false;
        }
        return true;
    }


}
