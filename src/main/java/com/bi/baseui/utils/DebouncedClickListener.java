/*
 * Click listener that forwards a click to onDebouncedClick only when more than 800 ms of elapsed
 * realtime have passed since the last accepted click, and otherwise calls onFastClick.
 */
package com.bi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;

    public void onDebouncedClick(View view) {
    }

    public void onFastClick() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: with a click accepted at 1000 ms, a click at 1700 goes to onFastClick and
        // leaves the timestamp unchanged, while a click at 1801 is accepted.
        if (elapsedRealtime - this.lastClickTime > 800L) {
            onDebouncedClick(view);
            this.lastClickTime = elapsedRealtime;
            return;
        }
        onFastClick();
    }
}
