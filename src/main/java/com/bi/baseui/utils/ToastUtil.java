/*
 * Shows text in one reused custom Toast centred on screen, built from the toast_no_image layout
 * and passed through SafeToast.makeSafe. All methods share the static context and toast fields.
 * When context is unset, it falls back to the application context from BasicConfig.
 * showToastThrottled also rebuilds the toast when its view has no parent, and it skips showing if
 * the previous throttled show was too recent. The String overloads always show.
 */
package com.bi.baseui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.baseui.R;
import com.yy.mobile.config.BasicConfig;

public class ToastUtil {
    public static Context context;
    /**
     * Cached toast; later calls replace its text instead of creating a new toast.
     */
    public static Toast toast;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast(int msgResId) {
        ToastUtil.showToastThrottled(msgResId, Toast.LENGTH_LONG);
    }

    /**
     * Wall-clock time of the last throttled show; only showToastThrottled reads or writes it.
     */
    public static long lastShowTime = 0;

    public static void showToastThrottled(int msgResId, int duration) {
        // Builds a new toast when none exists or when the cached toast's view is detached from any
        // parent; a toast whose view is attached is reused.
        if (toast == null || (toast.getView() != null && toast.getView().getParent() == null)) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(layout);
        }

        TextView valueTV = (TextView) toast.getView().findViewById(R.id.tv_content);
        valueTV.setText(msgResId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        long now = System.currentTimeMillis();
        // The window is 3500 ms for LENGTH_LONG and 2500 ms otherwise. Example: a long toast shown
        // at 10000 blocks further shows until after 13500, although the text set above still
        // changes.
        if (now - lastShowTime > (duration == Toast.LENGTH_LONG ? 3500L : 2500L)) {
            toast.show();
            lastShowTime = now;
        }
    }

    public static void showToast(String msg) {
        // Unlike showToastThrottled, only a null toast triggers a rebuild here.
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(layout);
        }

        TextView valueTV = (TextView) toast.getView().findViewById(R.id.tv_content);
        valueTV.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Shows unconditionally and leaves lastShowTime untouched, so it has no effect on
        // throttling.
        toast.show();
    }

    /**
     * Same flow as showToast(String), but uses the caller's duration.
     */
    public static void showToastWithDuration(String msg, int duration) {
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(layout);
        }

        TextView valueTV = (TextView) toast.getView().findViewById(R.id.tv_content);
        valueTV.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
