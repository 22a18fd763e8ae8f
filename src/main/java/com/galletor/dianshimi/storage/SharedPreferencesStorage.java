/*
 * Wraps the private SharedPreferences file named by PREFERENCES_NAME with static getters and
 * setters for boolean, int and String values. Each getter returns the caller's default when the
 * key is absent. Each setter writes one key and commits it with apply, which updates memory at
 * once and writes to disk in the background.
 */
package com.galletor.dianshimi.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's default shared preferences file.
 */
public class SharedPreferencesStorage {
    private static final String PREFERENCES_NAME = "dianshimi";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE makes the file readable and writable only by this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // A key saved with another type makes this throw ClassCastException.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
