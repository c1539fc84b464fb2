/*
 * Static accessors for the application's default SharedPreferences, looked up again through
 * RuntimeContext's application context on every call. Most getters and putters have an overload
 * that takes a string resource id. The key method turns that id into its text and forwards to the
 * string-key version, so both forms reach the same entry. Each put opens its own editor and
 * applies it, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * The app's default preferences. Keys are strings, or string resource ids whose text is the key.
 * Writes are applied asynchronously.
 */
public final class SharedPrefs {

    private SharedPrefs() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeContext.getApplicationContext());
    }

    /**
     * The key is the resource's text, so a string key equal to that text names the same
     * preference.
     */
    private static String key(int resId) {
        return RuntimeContext.getApplicationContext().getString(resId);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getString(int resId) {
        return getString(key(resId), null);
    }

    public static String getString(int resId, String defaultValue) {
        return getString(key(resId), defaultValue);
    }

    /**
     * Passing a null value removes the key rather than storing anything.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(int resId, String value) {
        putString(key(resId), value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(int resId, boolean defaultValue) {
        return getBoolean(key(resId), defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(int resId, boolean value) {
        putBoolean(key(resId), value);
    }

    /**
     * Reading a key stored with another type, such as a long written by putLong, throws
     * ClassCastException instead of returning the default.
     */
    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static int getInt(int resId, int defaultValue) {
        return getInt(key(resId), defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(int resId, int value) {
        putInt(key(resId), value);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLongByResId(int resId, long defaultValue) {
        return getLong(key(resId), defaultValue);
    }

    public static void putLongByResId(int resId, long value) {
        putLong(key(resId), value);
    }
}
