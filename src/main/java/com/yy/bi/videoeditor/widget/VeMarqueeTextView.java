/*
 * A TextView that keeps its marquee scrolling by always claiming to be focused. It ignores
 * focus-loss and window-focus-loss notifications, so the parent never stops the scroll. Touches go
 * to TextView only while isInterceptTouch is set, and any throwable from a long click is logged
 * and swallowed.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.log.Logger;

public class VeMarqueeTextView extends AppCompatTextView {

    public VeMarqueeTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // allowLongClick always returns true, so every long click counts as consumed by this
        // listener.
        this.setOnLongClickListener(v -> {
            return allowLongClick(v);
        });
    }

    private boolean isMarquee = true;

    private boolean isInterceptTouch = true;


    private static final String TAG = "MarqueeTextView";


    @Override
    public boolean isFocused() {
        // 重写TextView的isFocused()方法,返回isMarquee(默认为true)
        // 用跑马灯效果
        return this.isMarquee;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // 只在获得焦点时交给父类处理
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isInterceptTouch is never reassigned here, so it stays true; if it were false, every
        // touch would return false unhandled.
        if (isInterceptTouch) {
            return super.onTouchEvent(event);
        }
        return false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // 只在窗口获得焦点时交给父类处理
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (Throwable throwable) {
            // Any throwable from the superclass long click is logged at debug level and reported
            // as not handled instead of propagating.
            Logger.d(TAG, "performLongClick", throwable);
            return false;
        }
    }

    public static boolean allowLongClick(View v) {
        return true;
    }
}
