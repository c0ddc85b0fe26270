/*
 * Static helpers over the context's default shared preferences. Each getter returns the stored
 * value or the caller's default, and each setter writes one key and commits at once.
 */
package com.ixtadex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreferenceString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getPreferenceInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // commit writes synchronously and blocks until the value is stored, so a read straight
        // after sees it; its boolean result is ignored.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
