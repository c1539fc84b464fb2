/*
 * Draws a bitmap slider under the tabs of a ViewPager, placed from the page index and scroll
 * fraction handed down by GViewPagerSlider. The scale type read from XML picks the branch.
 * FIT_CENTER draws the bitmap at its own size, centred in the current tab. Any other value
 * stretches it across the tab's width minus the horizontal padding.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bi.baseui.R;

import app.log.Logger;

/**
 * A Bitmap-drawable slider under the page indicator.
 */
public class GBitampViewPagerSlider extends GViewPagerSlider {

    /**
     * Holds an ImageView.ScaleType ordinal; FIT_CENTER is the only value checked for.
     */
    private int mSliderScaleType;
    public Paint mPaint;
    public Bitmap mSlider;

    private float mSliderHorziontalPadding;

    public GBitampViewPagerSlider(Context context) {
        super(context);
        this.loadAttributes(null);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.loadAttributes(attrs);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadAttributes(attrs);
    }

    /**
     * Each tab slot is width/count wide and the bitmap sits centred in it. With width 300, 3 tabs
     * and a 60 px bitmap, the padding is 20 and the step is 100, so item 1 at offset 0.5 draws at
     * x = 100 + 20 + 50 = 170.
     */
    public final void drawCenteredSlider(Canvas canvas, int currentItem, float scrollOffset) {
        int sliderWidth = mSlider.getWidth();

        int tabcount = getViewPager().getAdapter().getCount();

        float pading = ((float) getMeasuredWidth() / tabcount - sliderWidth) / 2;

        float movestep = (sliderWidth + pading * 2);

        float moveZ = (currentItem * movestep) + pading + (scrollOffset * (movestep));

        canvas.drawBitmap(mSlider,
                moveZ,
                0.0F,
                mPaint);
    }

    /**
     * 绘制拉伸的滑块
     */
    public final void drawStretchedSlider(Canvas canvas, int currentItem, float scrollOffset) {
        // moveStep uses integer division, so a width of 301 with 3 tabs gives 100 and the spare
        // pixel is unused.
        int tabcount = getViewPager().getAdapter().getCount();

        int moveStep = getMeasuredWidth() / tabcount;

        Rect bitRect = new Rect(0, 0, mSlider.getWidth(), mSlider.getHeight());

        RectF sliderRect = new RectF();
        // With step 100, padding 10, item 1 and offset 0.5, the slider spans x 160 to 240 and the
        // full view height.
        sliderRect.left = currentItem * moveStep + (scrollOffset * moveStep) + mSliderHorziontalPadding;
        sliderRect.right = (currentItem * moveStep + (scrollOffset * moveStep))
                + (float) moveStep - mSliderHorziontalPadding;
        sliderRect.bottom = getMeasuredHeight();
        sliderRect.top = 0;

        canvas.drawBitmap(mSlider, bitRect, sliderRect, mPaint);
    }

    @Override
    public void drawCurrentSlider(Canvas canvas, int currentItem, float scrollOffset) {

        if (mSliderScaleType == ImageView.ScaleType.FIT_CENTER.ordinal()) {
            drawCenteredSlider(canvas, currentItem, scrollOffset);
        } else {
            drawStretchedSlider(canvas, currentItem, scrollOffset);
        }

    }

    /**
     * Without attrs only a log is written and mSlider and mPaint stay null, so setSliderDrawable
     * and setPaint must be called before the first draw. The sliderDrawable attribute must be a
     * bitmap drawable because of the cast.
     */
    public final void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            Logger.i("PageSlider", "please set attrs !", "");
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.GBitmapViewPagerSlider);
        BitmapDrawable mSliderDrawable = (BitmapDrawable) typedArray
                .getDrawable(R.styleable.GBitmapViewPagerSlider_sliderDrawable);
        mSliderScaleType = typedArray.getInt(R.styleable.GBitmapViewPagerSlider_android_scaleType,
                ImageView.ScaleType.FIT_CENTER.ordinal());
        mSliderHorziontalPadding = typedArray.getDimension(
                R.styleable.GBitmapViewPagerSlider_sliderHorziontalPadding, 0);
        typedArray.recycle();
        mSlider = mSliderDrawable.getBitmap();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * set the paint used to draw the slider
     *
     * @param paint the paint to draw with
     */
    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    /**
     * set slider in bitmap drawable
     *
     * @param sliderDrawable the drawable whose bitmap is drawn as slider
     */
    public void setSliderDrawable(BitmapDrawable sliderDrawable) {
        mSlider = sliderDrawable.getBitmap();
    }

    /**
     * set slider drawable horizontal padding
     */
    public void setSliderHorziontalPadding(float sliderHorziontalPadding) {
        mSliderHorziontalPadding = sliderHorziontalPadding;
    }
}
