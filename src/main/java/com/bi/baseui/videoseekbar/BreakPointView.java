/*
 * Draws one indicator drawable per break point, spread across the view's width in proportion to
 * each point's value against the duration. Callers set the drawable, the duration and the break
 * points, and the drawable must be set before a nonzero duration with break points is drawn. None
 * of the setters invalidates, so a redraw has to be triggered separately. Measured height follows
 * an exact height spec, otherwise the drawable's intrinsic height.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BreakPointView  extends View {

    private List<Integer> mBreakPoints = new ArrayList<>();
    // 视频总长度
    private int mDuration;
    private Drawable mIndicatorDrawable;



    public BreakPointView(Context context) {
        super(context);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With a zero duration nothing is drawn, since no position can be derived.
        if (mDuration == 0) {
            return;
        }
        for (Integer breakPoint : mBreakPoints) {
            // Points past the duration are skipped; negative points are not filtered and land left
            // of the view.
            if (breakPoint > mDuration) {
                continue;
            }
            int viewWidth = getMeasuredWidth();
            // Centers the drawable vertically in the measured height.
            int top = (getMeasuredHeight() - mIndicatorDrawable.getIntrinsicHeight()) / 2;
            // Centers the drawable on the point's fraction of the width; for example, width 1000,
            // point 30, duration 120 and drawable width 20 give 1000 * 0.25 - 10 = 240.
            int left = Math.round((viewWidth * ((float) breakPoint / mDuration) - mIndicatorDrawable.getIntrinsicWidth() / 2.0f));
            canvas.save();
            canvas.translate(left, top);
            mIndicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec ) {
        if (mIndicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The value held in width becomes the measured height: an exact spec wins, otherwise the
        // drawable's intrinsic height, while the real width uses default sizing.
        int width = mIndicatorDrawable.getIntrinsicHeight();
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            width = heightSpecSize;
        } else if(heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED){
            width = mIndicatorDrawable.getIntrinsicHeight();
        }
        int resultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(resultWidth, width);
    }

    public void setBreakPoints(List<Integer> breakPoints) {
        mBreakPoints.clear();
        mBreakPoints.addAll(breakPoints);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.mIndicatorDrawable = drawable;
        // Bounds sit at the origin so onDraw can place the drawable by translating the canvas.
        mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawable.getIntrinsicWidth(), mIndicatorDrawable.getIntrinsicHeight());
    }
}
