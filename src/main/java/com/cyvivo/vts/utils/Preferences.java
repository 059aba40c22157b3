package com.cyvivo.vts.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvivo.vts.model.login.LoginResponse;
import com.google.gson.Gson;

/**
 * The session kept in SharedPreferences: the access token ("Bearer ..."), the signed-in user as
 * JSON, the login flag and the push token. The Application gives it its context with init().
 */
public class Preferences {

    private static final String PREF_NAME = "vts_preferences";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_FCM_TOKEN = "fcm_token";

    private static Preferences INSTANCE;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        INSTANCE = new Preferences(context.getApplicationContext());
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public void saveUser(LoginResponse user) {
        preferences.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public LoginResponse getUser() {
        return new Gson().fromJson(preferences.getString(KEY_USER, null), LoginResponse.class);
    }

    public boolean getLoginStatus() {
        return preferences.getBoolean(KEY_LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_LOGIN_STATUS, loggedIn).apply();
    }

    public String getFcmToken() {
        return preferences.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        preferences.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    /**
     * Ends the session on this device. The push token stays, so the next sign-in sends it.
     */
    public void clearSession() {
        preferences.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_USER).remove(KEY_LOGIN_STATUS).apply();
    }
}
