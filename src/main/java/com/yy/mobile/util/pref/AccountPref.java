/*
 * Keeps one cached preference store per signed-in user, backed by a private SharedPreferences file
 * named after that user's uid.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * 帐号相关的shared prefence
 *
 */
public class AccountPref extends YSharedPref {
    private static AccountPref mInstance;
    private final long mUid;

    public static synchronized AccountPref instance(final long uid) {
        if (mInstance != null) {
            if (mInstance.mUid == uid) {
                return mInstance;
            }
        }
        // Reached on the first call or for a new uid. For example, asking for 1001 after 1000
        // opens the file "1001" and replaces the cached instance.
        SharedPreferences pref = BasicConfig.getInstance().getAppContext().getSharedPreferences(String.valueOf(uid),
                Context.MODE_PRIVATE);
        mInstance = new AccountPref(pref, uid);
        return mInstance;
    }

    private AccountPref(SharedPreferences pref, long uid) {
        super(pref);
        this.mUid = uid;
    }

    public long getUid() {
        return mUid;
    }
}
