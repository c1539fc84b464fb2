package com.yy.mobile.util;

import android.os.SystemClock;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * Small shared helpers: the app's root folder, the request trace id and server environment,
 * double-click guarding, emptiness tests and date parsing.
 */
public final class CommonUtils {
    /** The stored switch of debuggable builds for the pre-release server (see EnvHostResolver). */
    public static final String PREF_ENV_PRODUCT_PRE = "PREF_ENV_PRODUCT_PRE";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static long lastClickTime;

    private CommonUtils() {
    }

    public static String getAppRootDir() {
        return BasicConfig.getInstance().getRootDir().getAbsolutePath();
    }

    /** A new id for each request, so the server's logs of one request can be found. */
    public static String getCommonTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Whether the pre-release server is chosen (only debuggable builds can choose it). */
    public static boolean isEnvProductPre() {
        return BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getBoolean(PREF_ENV_PRODUCT_PRE, false);
    }

    /** The server environment named in request headers: "pre" or "prod". */
    public static String getServerEnv() {
        return isEnvProductPre() ? "pre" : "prod";
    }

    /** True when called again within the interval (ms) of the last accepted click. */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it cannot be read. */
    public static long parseTime(String time) {
        try {
            return getSimpleDateFormat(DATE_TIME).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
