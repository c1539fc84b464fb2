/*
 * Wraps one SharedPreferences given by the caller or subclass. It offers typed getters that take
 * defaults and setters that each open an editor, write one key and apply it on its own.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/** Typed reads and writes on one SharedPreferences file; writes are applied asynchronously. */
public class YSharedPref {
    protected final SharedPreferences mPref;

    public YSharedPref(SharedPreferences pref) {
        mPref = pref;
    }

    public String getString(String key) {
        // Null is the default here, so an absent key yields null rather than "".
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new value but a process kill before the write can lose it.
        mPref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return mPref.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mPref.edit().putFloat(key, value).apply();
    }
}
