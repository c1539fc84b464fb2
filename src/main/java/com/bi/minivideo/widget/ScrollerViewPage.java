/*
 * A ViewPager whose swiping and scrollTo can be switched off through setCanScroll, and whose
 * height is forced to the content area height minus a top offset. Touch handling catches
 * exceptions from the base class, logs them and reports the event as not handled. The forced
 * height is computed lazily in onMeasure and recomputed after subTract changes the offset.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class ScrollerViewPage extends ViewPager {

    private boolean isCanScroll = true;
    private int height;
    private int topHeight; //homeFragment 顶部tab等控件高度

    public ScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTopHeight();
    }

    public ScrollerViewPage(Context context) {
        super(context);
        initTopHeight();
    }

    public final void initTopHeight(){
        topHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_tabhost_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.smallvideo_nav_height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The base class processes the event before the flag is checked, so it still sees the
            // gesture even when its result is discarded.
            boolean ret = super.onInterceptTouchEvent(ev);
            if (!isCanScroll) {
                return false;
            }

            return ret;
        } catch (Exception e) {
            MLog.error("ScrollerViewPage", "devuser, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!isCanScroll) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Throwable throwable) {
            MLog.error("ScrollerViewPage", "devuser, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignored entirely while scrolling is disabled, so the current page offset stays where it
        // is.
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Computed once from the root content view. While that view still has height 0 the result
        // is not positive, so it is tried again on the next measure; for example, content 1920
        // with offset 300 gives 1620.
        if(height <= 0){
            height = getRootView().findViewById(android.R.id.content).getHeight() - topHeight;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("ScrollerViewPage", "CustomListView-- height = " + height);
            }
        }

        // Forces an exact height only once a positive value is known; otherwise the parent's spec
        // is used.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void subTract(int topHeight) {
        // Zero is ignored. Otherwise the cached height is cleared and a layout is requested, so
        // onMeasure recomputes it with the new offset.
        if(topHeight != 0){
            this.topHeight = topHeight;
            height = 0;
            requestLayout();
        }
    }
}
