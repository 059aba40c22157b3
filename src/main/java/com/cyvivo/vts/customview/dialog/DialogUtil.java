/*
 * Wraps the platform date and time pickers. The picked value goes through a Calendar and is
 * formatted twice with DateTimeUtil patterns before it reaches the caller's listener.
 */
package com.cyvivo.vts.customview.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cyvivo.vts.utils.DateTimeUtil;

import java.util.Calendar;

/**
 * Builds date and time pickers that start at now. The dialogs are returned not yet shown, so the
 * caller can set bounds first. A pick is handed on both as app text and in server format.
 */
public class DialogUtil {

    public interface OnAppDateChangeListener {
        void setAppOnDateChangeListener(String formattedDate, String serverDateFormat);
    }

    public interface OnAppTimeChangeListener {
        void setAppOnTimeChangeListener(String formattedTime, String serverTimeFormat);
    }

    /**
     * The dialog opens on today's year, month and day. The listener is called only when the user
     * confirms a date.
     */
    public static DatePickerDialog showDatePickerDialog(Context context, final OnAppDateChangeListener listener) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker's month is zero-based like Calendar's, so it passes through
                // unchanged: picking 5 March gives month 2. The hour and minute stay at the
                // current time, and the date formats use only the day.
                picked.set(year, month, dayOfMonth);
                listener.setAppOnDateChangeListener(DateTimeUtil.format(DateTimeUtil.APP_DATE_FORMAT, picked.getTime()),
                        DateTimeUtil.format(DateTimeUtil.SERVER_DATE_FORMAT, picked.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The false argument gives a 12-hour picker. It opens on the current hour and minute.
     */
    public static TimePickerDialog showTimePickerDialog(Context context, final OnAppTimeChangeListener listener) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The day part stays today's date, and seconds are zeroed so that both formats
                // show the whole picked minute, for example 14:30 rather than 14:30:47.
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                picked.set(Calendar.SECOND, 0);
                listener.setAppOnTimeChangeListener(DateTimeUtil.format(DateTimeUtil.APP_TIME_FORMAT, picked.getTime()),
                        DateTimeUtil.format(DateTimeUtil.SERVER_TIME_FORMAT, picked.getTime()));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
    }
}
