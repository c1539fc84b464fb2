/*
 * A WebView for use inside a parent that intercepts vertical drags, such as VerticalSlide. It
 * forbids interception on each touch down and, on each move, decides whether to hand the gesture
 * back, from the move direction and whether the page is scrolled to its top or bottom.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class VerticalWebView extends WebView implements Scrollable {
    private float downX;
    private float downY;

    public VerticalWebView(Context context) {
        this(context, null);
    }

    public VerticalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public VerticalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Deltas run from the down point, not from the last move.
                float deltaX = ev.getX() - downX;
                float deltaY = ev.getY() - downY;
                boolean canScroll = true;
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (deltaY > 0) {
                        canScroll = isTop();
                    } else {
                        canScroll = isBottom();
                    }
                }

                // canScroll true lets the parent intercept: for horizontal-dominant moves,
                // downward moves at the top and upward moves at the bottom.
                getParent().requestDisallowInterceptTouchEvent(!canScroll);

                break;

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isTop() {
        return getScrollY() <= 0;
    }

    public boolean isBottom() {
        // Content height is in CSS pixels and is scaled to view pixels; at scale 2 a height of
        // 1000 becomes 2000, so an 1800 px view reports bottom once scrollY reaches 200.
        return getHeight() + getScrollY() >= getContentHeight() * getScale();
    }

    public void goTop() {
        scrollTo(0, 0);
    }

}
