/*
 * A LinearLayoutManager whose scrolling on either axis can be switched off at runtime.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollControlLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so scrolling behaves as in the base class until setScrollEnabled(false) is
     * called.
     */
    public boolean scrollEnabled = true;

    public ScrollControlLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollControlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    //是否能滚动
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both checks must pass, so disabling blocks scrolling, while enabling still leaves the
        // orientation to decide which axis scrolls.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
