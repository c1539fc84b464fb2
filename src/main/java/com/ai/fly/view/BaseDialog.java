/*
 * Gives dialog classes a shared base: one themed dialog tied to an activity, a width helper, and a
 * show guard that skips display once the activity is null, finishing or destroyed.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ai.fly.base.R;

public abstract class BaseDialog implements DialogProvider {

    public interface DialogCallback {

    }

    public Dialog dialog;
    public Activity activity;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * True when there is no activity or it is finishing or destroyed; show() relies on this check.
     */
    public boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Sets the window width to a fraction of the display width, so 0.8 on a 1080 px wide display
     * gives 864 px.
     */
    public void setWidthRatio(float widthRatio) {
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (dm.widthPixels * widthRatio);
        dialog.getWindow().setAttributes(params);
    }

    public void show() {
        if (!isActivityGone()) {
            dialog.show();
        }
    }
}
