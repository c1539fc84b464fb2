package com.yy.pushsvc.util;

import android.util.Log;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /** The throwable with its stack trace, for the push log. */
    public static String exception2String(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
