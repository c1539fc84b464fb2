/*
 * Base for a view that draws a slider tracking a ViewPager's scroll. setGViewPager attaches it as
 * a page-change listener. Each onPageScrolled stores the page index and fraction and invalidates,
 * and onDraw hands both to the subclass's drawCurrentSlider.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 幻灯片（指示器的滑块）
 */
public abstract class GViewPagerSlider extends View implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentItem;
    /**
     * Fraction in 0..1 of the way from mCurrentItem toward the next page, as reported by the
     * pager.
     */
    private float mScrollOffsetPercent;

    public GViewPagerSlider(Context context) {
        super(context);
        this.resetState();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.resetState();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resetState();
    }

    public final void resetState() {
        mCurrentItem = 0;
        mScrollOffsetPercent = 0.0F;
    }

    public abstract void drawCurrentSlider(Canvas canvas, int currentItem, float scrollOffset);

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Subclasses read these values in drawCurrentSlider; invalidate schedules the onDraw that uses
     * them.
     */
    public final void updateScrollPosition(int currentItem, float scrollOffsetPercent) {
        mCurrentItem = currentItem;
        mScrollOffsetPercent = scrollOffsetPercent;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCurrentSlider(canvas, this.mCurrentItem, this.mScrollOffsetPercent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Re-attaching the same pager does nothing, while a pager without an adapter throws. The
     * slider starts at the pager's current item with zero offset, since no scroll event has
     * arrived yet.
     */
    public void setGViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.mCurrentItem = mViewPager.getCurrentItem();
        this.mScrollOffsetPercent = 0.0F;
        invalidate();
    }

}
