/*
 * On Android 7.1 (API 25) only, makeSafe wraps the Handler inside a Toast's internal mTN object in
 * a SafeHandler. That handler logs any Throwable raised while dispatching a message instead of
 * letting it propagate. initFields looks up the reflection fields once and caches them in static
 * fields shared by all toasts. replaceHandler must run after initFields, because it does nothing
 * unless both fields are set. Any reflection failure is logged and the toast is returned
 * unchanged.
 */
package com.bi.baseui.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class SafeToast {
    public static Field mTNField;
    public static Field mHandlerField;

    /**
     * Delegating handler that forwards dispatchMessage to the wrapped handler and records where it
     * was created, for the error log.
     */
    public static class SafeHandler extends Handler {
        public Handler target = null;
        public String callerInfo = "";

        public SafeHandler(Handler impl) {
            target = impl;

            // 记录调用方的代码位置
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            // Frame 6 of the current stack is recorded as the caller; a shallower stack leaves
            // callerInfo empty.
            if (traces.length > 6) {
                StackTraceElement caller = traces[6];
                callerInfo = String.format(Locale.US, "%s:%s(%s:%d)",
                        caller.getClassName(), caller.getMethodName(), caller.getFileName(), caller.getLineNumber());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Any Throwable from the wrapped handler, Errors included, is caught and logged
                // together with the recorded caller.
                target.dispatchMessage(msg);
            } catch (Throwable e) {
                MLog.error("SafeToast", "SafeToastHandler dispatch Message Error! ### %s \n %s", callerInfo,  Log.getStackTraceString(e));
            }
        }
    }

    public static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * Caches Toast.mTN first, then mHandler from the runtime class of that toast's mTN object,
     * which is why the second lookup needs an instance. Lookup failures are thrown to makeSafe.
     */
    public static void initFields(Toast instance) throws Exception {
        if (mTNField == null) {
            mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
        }

        if(mTNField != null && mHandlerField == null) {
            Object mTN = mTNField.get(instance);
            mHandlerField = mTN.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
        }
    }

    /**
     * Replaces the live handler in this toast's mTN with a SafeHandler that wraps it; logs failure
     * when the fields were never cached.
     */
    public static void replaceHandler(Toast instance) throws Exception {
        if(mHandlerField != null && mTNField != null) {
            Object mTNInst = mTNField.get(instance);
            Handler current = (Handler) mHandlerField.get(mTNInst);
            SafeHandler safeHandler = new SafeHandler(current);
            mHandlerField.set(mTNInst, safeHandler);
            MLog.info("SafeToast", "replace SafeHandler Success");
        } else {
            MLog.info("SafeToast", "replace SafeHandler Failed!");
        }
    }

    /**
     * @param toast 需要替换Handler的Toast对象
     *
     * 替换Toast内部的Handler，捕获分发消息时的异常
     */
    public static Toast makeSafe(Toast toast) {
        // 仅在 7.1 (API 25) 上替换
        if(!isNougatMr1()) {
            return toast;
        } else {
            try {
                initFields(toast);
                replaceHandler(toast);
            } catch (Throwable e) {
                MLog.info("SafeToast",
                        "replace SafeHandler Error! \n %s ", Log.getStackTraceString(e));
            }
            return toast;
        }
    }
}
