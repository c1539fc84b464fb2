package com.bi.basesdk.util;

import com.bi.basesdk.hiido.HiidoUtil;

import tv.athena.util.RuntimeInfo;

/**
 * Guards against repeated taps, and gives the device id for request parameters.
 */
public class ClickUtils {
    private static final long FAST_CLICK_MS = 500L;
    private static final long FAST_DOUBLE_CLICK_MS = 1000L;

    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /**
     * True when this tap comes less than 500 ms after the previous one; every call counts as a tap.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        lastClickTime = now;
        return elapsed > 0 && elapsed < FAST_CLICK_MS;
    }

    /**
     * True when this tap comes less than a second after the previous one, as for a double tap on
     * a button that starts a long action.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastDoubleClickTime;
        lastDoubleClickTime = now;
        return elapsed > 0 && elapsed < FAST_DOUBLE_CLICK_MS;
    }

    public static String getDeviceId() {
        return HiidoUtil.getDeviceId(RuntimeInfo.getAppContext());
    }
}
