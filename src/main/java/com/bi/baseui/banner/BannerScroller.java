/*
 * Scroller whose scrolls always run for its own duration field, 800 ms by default, or run at once
 * when instant is set.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.widget.Scroller;

public class BannerScroller extends Scroller {
    public int duration;
    public boolean instant;

    public BannerScroller(Context context) {
        super(context);
        duration = 800;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The duration argument is ignored, and the field's value replaces any caller's timing.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : this.duration);
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }
}
