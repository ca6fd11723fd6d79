/*
 * Wraps the default shared preferences of the application context behind typed put and get calls.
 * getInstance creates the single instance on first use, and every call looks the preferences up
 * again, so the instance holds no other state.
 */
package com.in.intellicode.utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrazo.core.AAAApplication;

/**
 * Singleton over the application's default shared preferences.
 */
public class PrefHelper {

    private static PrefHelper instance = null;

    public static PrefHelper getInstance() {
        if (instance == null) {
            instance = new PrefHelper();
        }
        return instance;
    }

    private PrefHelper() {
    }

    private SharedPreferences getPreferences() {
        // Looked up on each call rather than cached, so AAAApplication.appContext must be set
        // before the first call.
        return PreferenceManager.getDefaultSharedPreferences(AAAApplication.appContext);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
