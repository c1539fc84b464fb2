package com.dralavo.log;

import app.log.Logger;

/** Short log calls of the feature code, under the "FLog" tag. */
public final class FLog {
    private static final String TAG = "FLog";

    private FLog() {
    }

    public static void info(String msg) {
        Logger.i(TAG, msg);
    }
}
