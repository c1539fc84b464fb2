/*
 * Wraps one SharedPreferences instance and stores every value as a string, booleans and ints
 * included. The typed getters parse that string and fall back to the caller's default when the key
 * is missing or empty. Every put goes through an asynchronous apply().
 */
package com.bi.basesdk.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PrefBase {

    public final SharedPreferences prefs;

    public PrefBase(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String Pref_Key, boolean Default_Value) {
        String field = getString(Pref_Key);
        // Boolean.parseBoolean does not throw and gives true only for "true" in any case, so a
        // stored "yes" returns false even when the default is true; the default applies only to a
        // missing or empty value.
        if (TextUtils.isEmpty(field)) {
            return Default_Value;
        }
        try {
            return Boolean.parseBoolean(field);
        } catch (Exception ex) {
            return Default_Value;
        }
    }

    /**
     * Missing, empty or non-integer values all give -1, so a stored -1 cannot be told apart from
     * an absent key.
     */
    public int getInt(String Pref_Key) {
        return getIntOrDefault(Pref_Key, -1);
    }

    public int getIntOrDefault(String Pref_Key, int Default_Value) {
        String field = getString(Pref_Key);
        if (TextUtils.isEmpty(field)) {
            return Default_Value;
        }
        return parseIntSafe(field, Default_Value);
    }

    public String getStringValue(String Pref_Key) {
        return getString(Pref_Key);
    }

    public void setStringValue(String Pref_Key, String value) {
        putString(Pref_Key, value);
    }

    /**
     * Non-numeric or out-of-range text such as "12a" or "3000000000" yields defVal instead of
     * throwing.
     */
    public final int parseIntSafe(String value, int defVal) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defVal;
        }
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

}
