package com.yy.mobile.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * Toast重复显示解决类。
 * 如果用户连续点击产生的Toast内容相同，则在间隔时间小于3秒则不显示
 */
@Deprecated
public class SingleToastUtil {

    // a single toast instance
    public static Toast toast;
    // previous toast message, can't use Toast.getText
    private static String oldMsg;
    // previous trigger time
    private static long oneTime;
    // current trigger time. here is only for compare , not the correct time
    private static long twoTime;

    /**
     * When no toast exists yet, this falls through to showToast; otherwise it only swaps the text
     * and does not call show().
     */
    public static void replaceToast(Context context, String msg) {
        if (toast == null) {
            showToast(context, msg);
        } else {
            // Recording msg as oldMsg means a later showToast with the same text is treated as a
            // repeat and shown again only after the 3000 ms gap.
            oldMsg = msg;
            toast.setText(msg);
        }
    }

    public static void showToast(String message) {
        showToast(BasicConfig.getInstance().getAppContext(), message);
    }

    /**
     * The toast is always built on the BasicConfig app context, and the context argument is never
     * used for it, so one shared toast is reused across screens.
     */
    public static void showToast(Context context, String msg) {
        if (toast == null) {
            // warning in here, because when the app start, the context could be
            // null. (probably BasicConfig app context is null)
            if (BasicConfig.getInstance().getAppContext() == null) {
                return;
            }
            toast = Toast.makeText(BasicConfig.getInstance().getAppContext(), msg, Toast.LENGTH_LONG);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Same text within 3000 ms of the last call is dropped, so repeated taps do not
            // re-show it; new text is shown at once.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 3000) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // On first creation twoTime still holds an older value, so oneTime is overwritten with it
        // here, and the first repeat is judged against that older time.
        oneTime = twoTime;
    }

    public static void showToast(int resId) {
        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * duration is a gap in milliseconds between repeats of the same text, not how long the toast
     * stays; the toast itself is always LENGTH_LONG.
     */
    public static void showToast(Context context, String msg, long duration) {
        if (toast == null) {
            // warning in here, because when the app start, the context could be
            // null. (probably BasicConfig app context is null)
            if (BasicConfig.getInstance().getAppContext() == null) {
                return;
            }
            toast = Toast.makeText(BasicConfig.getInstance().getAppContext(), msg, Toast.LENGTH_LONG);
            toast.show();
            oneTime = System.currentTimeMillis();
            oldMsg = msg;
        } else {
            // Unlike the 3000 ms variant, oneTime moves only when the toast is actually shown, so
            // repeats are measured from the last display.
            if (msg.equals(oldMsg)) {
                twoTime = System.currentTimeMillis();
                if (twoTime - oneTime > duration) {
                    oneTime = twoTime;
                    toast.show();
                }
            } else {
                oneTime = System.currentTimeMillis();
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
    }
}
