/*
 * A ViewPager whose paging stays off until setSwipeEnabled(true) is called, because swipeEnabled
 * starts false. While disabled, both touch methods return false without calling the base class, so
 * children receive every touch. While enabled, an ACTION_DOWN seen during interception first goes
 * to an optional OnTouchDownListener. Multi-pointer down and up events are consumed in
 * onTouchEvent, and exceptions from the base handlers are logged and turned into false.
 */
package com.bi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

public class SwipeControllableViewPager extends ViewPager{

    private OnTouchDownListener mOnTouchDownListener;
    private boolean swipeEnabled = false;

    public SwipeControllableViewPager(Context context) {
        this(context, null);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!swipeEnabled) {
            return swipeEnabled;
        }

        // The listener is called from interception, so it also fires for downs that go on to a
        // child view.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(mOnTouchDownListener != null) {
                mOnTouchDownListener.onTouchDown(ev);
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager", "onInterceptTouchEvent error", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager", "onTouchEvent error", e);
        }
        return false;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        this.mOnTouchDownListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        MLog.info("SwipeControllableViewPager", "setSwipeEnabled =" + swipeEnabled);
        this.swipeEnabled = swipeEnabled;
    }

    public interface OnTouchDownListener {
        public void onTouchDown(MotionEvent ev);
    }
}
