/*
 * Shows a short text bubble, optionally with an icon, in a non-touchable PopupWindow over an
 * activity's decor view, and hides it after six seconds. showTip and showTipWithIcon check their
 * input and delegate to showTipAtPosition, which first closes any current bubble through
 * dismissTip and then builds a new popup. The tipPopup field is shared state. The posted
 * dismissRunnable and dismissTip both close it and reset it to null. dismissTip also removes the
 * pending runnable, so an earlier timer cannot close a newer bubble.
 */
package com.bi.baseui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

/**
 * 冒泡提示工具类
 */
public class PromptUtil {

    /**
     * Current bubble, or null when none exists.
     */
    public PopupWindow tipPopup = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the auto-dismiss runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Auto-dismiss task posted 6000 ms after each show. A failure while dismissing is logged, and
     * the finally block still clears the reference so the next show starts from null.
     */
    public Runnable dismissRunnable = new Runnable() {

        public void run() {
            if (tipPopup == null) {
                return;
            }

            MLog.debug("PromptUtil", "dismissTipRunnable");

            try {
                if (tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }

            } catch (Exception e) {
                Logger.d("PromptUtil", "dismissTipRunnable error", e);

            } finally {
                tipPopup = null;
            }
        }
    };

    public PromptUtil() {
    }

    /**
     * Closes the bubble at once and cancels its pending auto-dismiss; does nothing when no bubble
     * exists.
     */
    public void dismissTip() {
        if (tipPopup == null) {
            return;
        }

        MLog.debug("PromptUtil", "dismissTip");

        handler.removeCallbacks(dismissRunnable);
        tipPopup.dismiss();
        tipPopup = null;
    }

    public void showTip(Activity act, String message) {
        if (act == null) {
            return;
        }

        if(TextUtils.isEmpty(message)) {
            return;
        }

        showTipAtPosition(act, message, 0, Gravity.CENTER, 0, 0);
    }

    public void showTipWithIcon(Activity act, String message, int icon) {
        if (act == null) {
            return;
        }

        if(TextUtils.isEmpty(message)) {
            return;
        }

        showTipAtPosition(act, message, icon, Gravity.CENTER, 0, 0);
    }

    public final void showTipAtPosition(Activity act, String message, int icon, int gravity, int xOffset, int yOffset) {
        if(act == null) {
            return;
        }

        if(TextUtils.isEmpty(message)) {
            return;
        }

        MLog.debug("PromptUtil", "showTip message=" + message);
        // After dismissTip returns, tipPopup is null, so the block below builds a new popup on
        // every call.
        dismissTip();

        if (tipPopup == null) {
            tipPopup = new PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tipPopup.setOutsideTouchable(false);
            // Not touchable, so touches pass through to the activity window underneath.
            tipPopup.setTouchable(false);
        }

        LayoutInflater inflater = act.getLayoutInflater();
        View root = inflater.inflate(R.layout.layout_prompt, null);
        tipPopup.setContentView(root);

        TextView tvText = (TextView) root.findViewById(R.id.tv_content);
        tvText.setText(message);

        ImageView tvIcon = (ImageView) root.findViewById(R.id.tv_icon);
        // An icon of 0 means no icon; INVISIBLE keeps the icon's layout space, unlike GONE.
        if(icon != 0) {
            tvIcon.setImageResource(icon);
            tvIcon.setVisibility(View.VISIBLE);
        } else {
            tvIcon.setVisibility(View.INVISIBLE);
        }

        // Skip showing while the decor view is gone.
        if (act.getWindow().getDecorView().getWindowVisibility() == View.GONE){
            // The popup stays built but unshown with no timer posted; the next show or dismissTip
            // clears it.
            return;
        }

        tipPopup.showAtLocation(act.getWindow().getDecorView(), gravity, xOffset, yOffset);
        // Only this path posts the timer, and dismissTip above removed any earlier one, so each
        // shown bubble has one pending auto-dismiss.
        handler.postDelayed(dismissRunnable, 6000);
    }

}
