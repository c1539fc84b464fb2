package com.yy.pushsvc.core.log;

import android.util.Log;

/**
 * The push SDK's log: every line goes to logcat under one tag.
 */
public class PushLog {

    private static final String TAG = "YYPush";

    private static final PushLog INSTANCE = new PushLog();

    public static PushLog inst() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, msg == null ? "null" : msg);
    }

    public void log(String tag, String msg) {
        log(tag + " " + msg);
    }
}
