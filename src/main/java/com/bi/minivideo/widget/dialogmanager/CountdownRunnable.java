/*
 * Counts down once per second on a TextView, showing the text with the seconds left, and at zero
 * dismisses the dialog and accepts.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.widget.TextView;

class CountdownRunnable implements Runnable {

    public TextView textView;
    public CharSequence text;
    public int remaining;
    public DialogLinkManager controller;
    public DialogLinkManager.OnAcceptListener callback;

    @Override
    public void run() {
        // Reposts the runnable kept in the view's tag, so the tag must hold the task to repeat.
        Runnable task = (Runnable) textView.getTag();
        // The decrement comes first: starting at 3 shows text(2), then text(1), then dismisses.
        remaining--;
        if (remaining > 0) {
            textView.setText(text + "(" + remaining + ")");
            textView.postDelayed(task, 1000);
        } else {
            controller.dialog.dismiss();
            if (callback != null) {
                callback.onAccept();
            }
        }
    }
}
