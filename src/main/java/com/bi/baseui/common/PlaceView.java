/*
 * Blank view sized as a fraction of the space its parent offers, using the height_ratio and
 * width_ratio XML attributes. Both ratios are read once in the constructor. If either is zero the
 * view measures as a plain View; otherwise each dimension becomes the offered size times its
 * ratio, forced to an exact size.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

public class PlaceView extends View {

    public static final String TAG = "PlaceView";

    private float mWidthRatio;
    private float mHeightRatio;

    public PlaceView(Context context) {
        this(context, null);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled once the ratios are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlaceView, defStyleAttr, 0);

        // A missing attribute defaults to 0, which switches ratio sizing off in onMeasure.
        mHeightRatio = typedArray.getFloat(R.styleable.PlaceView_height_ratio, 0);
        mWidthRatio = typedArray.getFloat(R.styleable.PlaceView_width_ratio, 0);
        typedArray.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio == 0 || mWidthRatio == 0) {
            /**
             * 不符合规则的尺寸，啥也不做
             */
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            MLog.debug(TAG, "widthSize = " + widthSize + " heightSize = " + heightSize);
            MLog.debug(TAG, "mWidthRatio = " + mWidthRatio + " mHeightRatio = " + mHeightRatio);
            // Example: 1080 by 600 offered with ratios 0.5 and 0.25 gives exactly 540 by 150; the
            // int cast truncates, so 0.333 of 100 gives 33.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (mWidthRatio * widthSize),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (mHeightRatio * heightSize),
                            MeasureSpec.EXACTLY));
        }
    }
}
