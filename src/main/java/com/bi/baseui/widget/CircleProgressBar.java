package com.bi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Round progress ring: the arc drawn by PublishCircleProgressBar, also buildable from code.
 */
public class CircleProgressBar extends PublishCircleProgressBar {

    public CircleProgressBar(Context context) {
        super(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
