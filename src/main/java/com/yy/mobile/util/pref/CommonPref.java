/*
 * Lazily builds a single preferences wrapper over a private file with a fixed name, using the
 * application context from BasicConfig.
 */
package com.yy.mobile.util.pref;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

/** The app-wide preferences that belong to no account (debug switches, cached settings, flags). */
public class CommonPref extends YSharedPref {
    private static final String PREF_NAME = "CommonPref";
    private static volatile CommonPref sInstance;

    public static CommonPref instance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    Context context = BasicConfig.getInstance().getAppContext();
                    sInstance = new CommonPref(context);
                }
            }
        }
        return sInstance;
    }

    private CommonPref(Context context) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }
}
