/*
 * Makes a CardView's height follow its width: onMeasure takes the width from the parent, or
 * measures the content to get one when the width is unspecified, then measures again with both
 * sizes fixed.
 */
package com.dralavo.templatemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * 这个 CardView 保证他的高和宽符合 16:9 的比例
 */

public class RatioCardView extends CardView {

    public RatioCardView(@NonNull Context context) {
        super(context);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // 宽度未指定时，先按内容测量一次
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
        }
        // Integer division rounds down; a width of 900 gives a height of 1600, and a width of 0
        // gives 0.
        int height = width * 16 / 9;
        // Both specs are EXACTLY, so the card and its children are measured at this computed size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
