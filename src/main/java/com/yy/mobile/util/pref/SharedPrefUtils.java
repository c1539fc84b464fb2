/*
 * Each method passes its arguments straight to the matching SharedPrefs call and adds no logic, so
 * defaults, storage and the resolution of resource ids to keys all rest with SharedPrefs.
 */
package com.yy.mobile.util.pref;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.util.SharedPrefs;

/** The app's default preferences keyed by string resources (the resource's text is the key) or by plain keys. */
public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    public static String getString(@StringRes int key) {
        // No default is passed here, so the value returned for an absent key is decided by
        // SharedPrefs.
        return SharedPrefs.getString(key);
    }

    public static String getString(@StringRes int key, String defaultValue) {
        return SharedPrefs.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return SharedPrefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(@StringRes int key, boolean defaultValue) {
        return SharedPrefs.getBoolean(key, defaultValue);
    }

    public static void put(@StringRes int key, String value) {
        SharedPrefs.putString(key, value);
    }

    public static void put(@StringRes int key, boolean value) {
        SharedPrefs.putBoolean(key, value);
    }

    public static void put(String key, String value) {
        SharedPrefs.putString(key, value);
    }
}
