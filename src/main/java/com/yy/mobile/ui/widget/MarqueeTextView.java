/*
 * A TextView that keeps its marquee scrolling by reporting itself as focused whenever isMarquee is
 * true, whatever its real focus. setMarquee switches the flag together with focusability and
 * horizontal scrolling. setNoInterceptTouch makes the view ignore all touches.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.yy.mobile.util.log.MLog;

/**
 * 跑马灯效果TextView
 */

public class MarqueeTextView extends AppCompatTextView {

    private static final String TAG = "MarqueeTextView";
    private boolean isMarquee = true;
    private boolean isInterceptTouch = true;

    public MarqueeTextView(Context context, AttributeSet attr) {
        super(context, attr);
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // Returning true reports every long press as handled.
                return true;
            }
        });
    }

    @Override
    public boolean isFocused() {
        return isMarquee;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach the superclass, so losing focus does not stop the scrolling.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInterceptTouch)
            return super.onTouchEvent(event);
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Window focus loss is dropped for the same reason.
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (Throwable e) {
            // Any error from the long-click path is logged, and the press is then reported as not
            // handled.
            MLog.error(TAG, e);
        }
        return false;
    }

    public void setMarquee(boolean isFlag) {
        this.isMarquee = isFlag;
        setFocusable(isFlag);
        setFocusableInTouchMode(isFlag);
        setHorizontallyScrolling(isFlag);
    }

    public void setNoInterceptTouch() {
        // From then on onTouchEvent returns false for every event; no method here turns touch
        // handling back on.
        isInterceptTouch = false;
    }

}
