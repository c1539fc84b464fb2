/*
 * PullToRefreshListView that intercepts touches only for a mostly vertical drag. Every event goes
 * both to the library's own interception logic and to a GestureDetector. The detector's listener
 * calls a scroll vertical when its Y distance exceeds its X distance. Horizontal swipes are not
 * intercepted by this check, so they stay with the child views.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {

    private static final String TAG = "GuesturePullRefreshListView";

    private final GestureDetector mGestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode) {
        super(context, mode);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    /**
     * Intercepts only when super wants to and mGestureDetector sees a mainly vertical scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both the library check and the detector run on every event, so each keeps its own view
        // of the touch sequence. The detector returns false for the down event, so a gesture is
        // never intercepted on its first touch.
        boolean intercept = super.onInterceptTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) && intercept;
    }

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // The distances are measured since the previous scroll callback. A tie, such as 5 and
            // 5, counts as horizontal.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
