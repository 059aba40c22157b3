// Stand-in for the crash-reporting SDK (a remote service that can't be had here): logs the
// exception locally.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
