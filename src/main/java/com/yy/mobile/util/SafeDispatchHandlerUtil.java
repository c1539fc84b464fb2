package com.yy.mobile.util;

import android.os.Looper;

/**
 * Runs work on the main thread through a SafeDispatchHandler, so an exception in it is logged
 * instead of crashing the looper.
 */
public class SafeDispatchHandlerUtil {

    private static SafeDispatchHandler mainHandler;

    private static synchronized SafeDispatchHandler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posts the runnable to the main thread (also when called on it, so it runs after the caller).
     */
    public static void runOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
