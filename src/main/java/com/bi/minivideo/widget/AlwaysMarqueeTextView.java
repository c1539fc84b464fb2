/*
 * TextView that reports itself as focused at all times and ignores changes in focus and window
 * focus. As a result, text set to scroll as a marquee keeps scrolling when another view or window
 * takes focus.
 */
package com.bi.minivideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Ignored so the marquee keeps running when the window loses focus
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only for a focused or selected view, so always returning true
        // lets it scroll without real focus.
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Ignored so the view always behaves as focused
    }
}
