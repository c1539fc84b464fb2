package com.yy.mobile.http;

import com.yy.mobile.util.log.MLog;

/**
 * Log of the http stack, written through MLog under the tag "Http".
 */
public class HttpLog {
    private static final String TAG = "Http";

    public static boolean isDebug() {
        return !MLog.isLogLevelAboveDebug();
    }

    public static void v(String msg, Object... args) {
        MLog.verbose(TAG, msg, args);
    }

    public static void d(String msg, Object... args) {
        MLog.debug(TAG, msg, args);
    }

    public static void e(Throwable t, String msg, Object... args) {
        MLog.error(TAG, msg, t, args);
    }
}
