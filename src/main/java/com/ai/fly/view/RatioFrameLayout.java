/*
 * A FrameLayout whose height is forced to its measured width times a ratio, 1.18 by default.
 */
package com.ai.fly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioFrameLayout extends FrameLayout {
    private static final float LIMIT_RATIO = 16 / 9f;
    private static final float DEFAULT_RATIO = 1.18f;
    private float mRatio = DEFAULT_RATIO;

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes exactly the width times the ratio, so a width of 900 px gives
        // 1062 px; the incoming height spec is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(View.MeasureSpec.getSize(widthMeasureSpec) * mRatio), View.MeasureSpec.EXACTLY));
    }

    public void setRatio(float ratio) {
        // Ratios from 0 up to 16/9, about 1.78, are kept, and any other value falls back to 1.18;
        // a relayout is requested either way.
        if (ratio >= 0 && ratio <= LIMIT_RATIO) {
            mRatio = ratio;
        } else {
            mRatio = DEFAULT_RATIO;
        }
        requestLayout();
    }
}
