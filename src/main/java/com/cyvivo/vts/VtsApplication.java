package com.cyvivo.vts;

import android.app.Application;

import com.cyvivo.vts.utils.Preferences;

/**
 * The app's Application: gives Preferences its context before any screen starts.
 */
public class VtsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
    }
}
