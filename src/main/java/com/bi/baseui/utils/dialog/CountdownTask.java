/*
 * Per-second countdown step for a dialog button. The Runnable stored as the button's tag must be
 * this task, because each run re-posts that tag one second later. Each run decrements the count
 * and shows it after baseText, or at zero dismisses the dialog and calls onFinish. Example:
 * starting at 3, runs show (2), then (1), then dismiss.
 */
package com.bi.baseui.utils.dialog;

import android.widget.TextView;

final class CountdownTask implements Runnable {
    public TextView button;
    public int remainingSeconds;
    public CharSequence baseText;
    public DialogLinkManager dialog;
    public DialogLinkManager.CountdownCallback callback;

    @Override
    public void run() {
        Runnable thisTask = (Runnable) button.getTag();
        remainingSeconds--;
        if (remainingSeconds > 0) {
            button.setText(baseText + "(" + remainingSeconds + ")");
            button.postDelayed(thisTask, 1000);
        } else {
            dialog.dialog.dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
