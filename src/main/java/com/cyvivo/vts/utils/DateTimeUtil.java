package com.cyvivo.vts.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between the server's formats ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss", or a
 * string of digits for epoch seconds) and the app's display formats, in local time.
 */
public class DateTimeUtil {

    public static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String SERVER_TIME_FORMAT = "HH:mm:ss";
    public static final String APP_DATE_FORMAT = "dd MMM yyyy";
    public static final String APP_TIME_FORMAT = "hh:mm a";

    /**
     * Tried in this order: a date and time would also parse, cut short, as a bare date.
     */
    private static final String[] SERVER_FORMATS = {SERVER_DATE_TIME_FORMAT, SERVER_DATE_FORMAT, SERVER_TIME_FORMAT};

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String pattern, String value) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads any server value; null when it is empty or in none of the server formats.
     */
    private static Date parseServerValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(value)) {
            return new Date(Long.parseLong(value) * 1000L);
        }
        for (String pattern : SERVER_FORMATS) {
            Date date = parse(pattern, value);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * The date part of a server value in app format, e.g. "2026-12-17 14:05:00" gives
     * "17 Dec 2026"; "" when the value can't be read.
     */
    public static String getAppDateFormat(String serverValue) {
        Date date = parseServerValue(serverValue);
        return date == null ? "" : format(APP_DATE_FORMAT, date);
    }

    /**
     * The time part of a server value in app format, e.g. "2026-12-17 14:05:00" gives
     * "02:05 PM"; "" when the value can't be read.
     */
    public static String getAppTimeFormat(String serverValue) {
        Date date = parseServerValue(serverValue);
        return date == null ? "" : format(APP_TIME_FORMAT, date);
    }

    public static String getServerDateToAppDate(String serverDate) {
        return getAppDateFormat(serverDate);
    }

    /**
     * Local midnight of a "yyyy-MM-dd" date in milliseconds; 0 when it can't be read.
     */
    public static long getTimeInMillisFromServerDate(String serverDate) {
        Date date = TextUtils.isEmpty(serverDate) ? null : parse(SERVER_DATE_FORMAT, serverDate);
        return date == null ? 0 : date.getTime();
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * True when the "to" time, in app format, is later than the "from" time on the same day.
     */
    public static boolean isDateValid(String fromTime, String toTime) {
        Date from = parse(APP_TIME_FORMAT, fromTime);
        Date to = parse(APP_TIME_FORMAT, toTime);
        return from != null && to != null && to.after(from);
    }
}
