package com.dralavo.commonutil.util;

import app.log.Logger;

/** Plain log lines of the shared utilities under the "AppLogger" tag, or under a caller's tag. */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String msg) {
        Logger.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void logError(String msg) {
        Logger.e(TAG, msg);
    }

    public static void error(String msg) {
        Logger.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
