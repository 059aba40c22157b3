/*
 * Turns a server date-time into a relative phrase. It measures the time elapsed against the device
 * clock and picks a string or a plural resource by threshold. Input it can't parse gives an empty
 * string.
 */
package com.cyvivo.vts.utils;

import android.content.Context;

import com.cyvivo.vts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Says how long ago a server time ("yyyy-MM-dd HH:mm:ss") was: "just now", "5 minutes ago",
 * "3 hours ago", "yesterday", "4 days ago".
 */
public class TimeAgo {

    private final Context context;

    public TimeAgo(Context context) {
        this.context = context;
    }

    public String timeAgo(String serverDateTime) {
        Date date;
        try {
            // A new formatter per call, lenient by default and in the device time zone; null or
            // unparsable input lands in the catch.
            date = new SimpleDateFormat(DateTimeUtil.SERVER_DATE_TIME_FORMAT, Locale.ENGLISH).parse(serverDateTime);
        } catch (Exception e) {
            return "";
        }
        // A time in the future gives a negative value, which is under one minute and so reads as
        // "just now".
        long elapsed = System.currentTimeMillis() - date.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        long days = TimeUnit.MILLISECONDS.toDays(elapsed);
        // Units are truncated and tested from smallest: 90 minutes gives hours 1 and days 0, so
        // the hours plural with 1; 30 hours gives days 1, so "yesterday"; 50 hours gives days 2.
        if (minutes < 1) {
            return context.getString(R.string.just_now);
        } else if (hours < 1) {
            return context.getResources().getQuantityString(R.plurals.minutes_ago, (int) minutes, (int) minutes);
        } else if (days < 1) {
            return context.getResources().getQuantityString(R.plurals.hours_ago, (int) hours, (int) hours);
        } else if (days < 2) {
            return context.getString(R.string.yesterday);
        }
        return context.getResources().getQuantityString(R.plurals.days_ago, (int) days, (int) days);
    }
}
