/*
 * isTestAddress reads a boolean through SharedPrefs under the pref_key_is_test_address string id,
 * default false; toggleTestAddress stores and returns its negation; testAddressFlag is separate.
 */
package com.dralavo.commonutil.util;

import com.dralavo.commonutil.R;

public class TestAddressPrefs {

    public static boolean testAddressFlag;

    public static boolean getTestAddressFlag() {
        return testAddressFlag;
    }

    public static boolean isTestAddress() {
        return SharedPrefs.getBoolean(R.string.pref_key_is_test_address, false);
    }

    public static boolean toggleTestAddress() {
        int key = R.string.pref_key_is_test_address;
        boolean value = !SharedPrefs.getBoolean(key, false);
        SharedPrefs.putBoolean(key, value);
        return value;
    }

}
