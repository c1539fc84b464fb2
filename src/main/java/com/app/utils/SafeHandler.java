/*
 * Handler that catches and logs any Exception or Error thrown while dispatching a message, so it
 * does not escape the looper.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

public class SafeHandler extends Handler {
    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e ) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        } catch (Error e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e);
        }
    }

    /**
     * Binds to the calling thread's looper.
     */
    public SafeHandler() {}
}
