package com.cyvivo.vts.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Values that depend on the build: device details sent with sign-in and push tokens, the report
 * type, the helpdesk's API key and the live-map page. The key and the page name the local
 * replacement server (see README).
 */
public class ConfigBuildType {

    private static final String DEVICE_TYPE = "android";
    private static final String REPORT_TYPE = "1";
    private static final String X_API_KEY = "local-helpdesk-key";
    private static final String LIVE_MAP_URL = "http://localhost:18080/live-map/";

    private static ConfigBuildType INSTANCE;

    public static synchronized ConfigBuildType getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigBuildType();
        }
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    public String getReportType() {
        return REPORT_TYPE;
    }

    public String getX_API_Key() {
        return X_API_KEY;
    }

    public String GetAppURLLiveMAP() {
        return LIVE_MAP_URL;
    }
}
