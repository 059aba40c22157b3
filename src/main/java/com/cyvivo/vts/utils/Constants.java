package com.cyvivo.vts.utils;

import android.util.Patterns;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

/**
 * App-wide settings and checks. The API base URL names the local replacement server (see
 * README); Retrofit needs it to end with "/".
 */
public class Constants {

    private static final String API_URL = "http://localhost:18080/api/";
    /**
     * A report may span at most this many days, the from and to dates included.
     */
    public static final int MAX_REPORT_DAYS = 7;

    private static Constants INSTANCE;

    public static synchronized Constants getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Constants();
        }
        return INSTANCE;
    }

    public String getApiUrl() {
        return API_URL;
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts two server dates ("yyyy-MM-dd") when the to date is not before the from date and
     * the two span at most MAX_REPORT_DAYS days.
     */
    public boolean checkNoOfDays(String fromDate, String toDate) {
        long from = DateTimeUtil.getTimeInMillisFromServerDate(fromDate);
        long to = DateTimeUtil.getTimeInMillisFromServerDate(toDate);
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        long days = Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
        return days >= 0 && days < MAX_REPORT_DAYS;
    }

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
