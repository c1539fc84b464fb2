/*
 * A ViewPager that decides from the first scroll step of each touch gesture whether the drag is
 * horizontal, and reports this to a SlideListener. onTouchEvent passes every event to a
 * GestureDetectorCompat first. Its onScroll sets mSlipDirectioin and mforbitHorScroll, and
 * onTouchEvent reads mforbitHorScroll to refuse later moves. Down, up and cancel reset both fields
 * and send onSlideOffset(true, 0). With setSwipeEnabled(false), both touch methods return false
 * without reaching the base class.
 */
package com.bi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

public class OneDirectionViewPager extends ViewPager {

    private static final String TAG = "OneDirectionViewPager";

    /**
     * 0 初始化状态 1 水平滑动 2 非水平滑动
     */
    private int mSlipDirectioin = 0;
    private float mlastDownX = 0;
    private float mlastDownY = 0;
    /**
     * Set once onScroll finds the gesture is not horizontal; while true, ACTION_MOVE events are
     * refused until the next down, up or cancel.
     */
    private boolean mforbitHorScroll = false;
    /**
     * Paging touch slop in pixels; only a horizontal scroll step larger than this reports a
     * direction lock.
     */
    private int mTouchSlop;

    private GestureDetectorCompat mGestureDetector;// 手势处理器
    private boolean swipeEnabled = true;


    public interface SlideListener {
        void onSlideOffset(boolean isStart, float distanceX);
        void onDirectionLocked(boolean isVerSlide);
    }

    /**
     * Receives onSlideOffset and onDirectionLocked from both the detector and onTouchEvent; set
     * through setSlideListener or directly.
     */
    public SlideListener mListener;

    public OneDirectionViewPager(Context context) {
        this(context, null);
    }

    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);

    }

    public final void initGestureDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        mGestureDetector = new GestureDetectorCompat(context
                , new GestureDetector.SimpleOnGestureListener() {
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                MLog.info(TAG, "wywy  mSlipDirectioin=" + mSlipDirectioin +
                        "e1 action =" + (e1 == null ? "null" : e1.getAction()+" x="+e1.getX()+" y="+e1.getY())+
                        " e2 action="+e2.getAction()+" x="+e2.getX()+" y="+e2.getY()+
                        " distanceX="+distanceX+" distanceY="+distanceY);
                // Only the first scroll step sets the direction. For example, distanceX 12 and
                // distanceY 5 give 1 and call onSlideOffset(false, 12), while 3 and 3 tie and
                // count as non-horizontal.
                if(mSlipDirectioin == 0){
                    if(Math.abs(distanceX) > Math.abs(distanceY)) {
                        mSlipDirectioin = 1;
                        mListener.onSlideOffset(false, distanceX);
                    }else{
                        // 非水平滑动
                        mforbitHorScroll = true;
                        // Direction 2 also blocks the lock check below, so onDirectionLocked is
                        // not sent again during this gesture.
                        mSlipDirectioin = 2;
                    }
                }
                // lock hor slip
                if(Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > mTouchSlop &&
                        mSlipDirectioin !=2) {
                    // 锁  可发状态变更
                    mListener.onDirectionLocked(false);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false here means this view never intercepts, so children keep the touch
        // stream.
        if (!swipeEnabled) {
            return swipeEnabled;
        }

        try {
            // An exception from the base interception is logged and treated as not intercepting.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error(TAG, "onInterceptTouchEvent error", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        // The detector runs before the switch, so on a move onScroll classifies the gesture before
        // mforbitHorScroll is checked. The move that marks a gesture non-horizontal is therefore
        // already refused.
        mGestureDetector.onTouchEvent(ev);
        MLog.info(TAG,"wywy  mSlipDirectioin ev action ="+ev.getAction());
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                MLog.info(TAG,"wywy  mSlipDirectioin ACTION_DOWN");
                mSlipDirectioin = 0;
                mlastDownX = ev.getX();
                mlastDownY = ev.getY();
                MLog.info(TAG,"wywy  mSlipDirectioin ACTION_DOWN mlastDownX="+mlastDownX+" mlastDownY="+mlastDownY);
                // Each new gesture restarts the listener's slide offset at 0.
                mListener.onSlideOffset(true, 0);
                mforbitHorScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mforbitHorScroll) {
                    // Returning false skips the base ViewPager, so the page does not follow a
                    // vertical drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSlipDirectioin = 0;
                mListener.onSlideOffset(true, 0);
                mforbitHorScroll = false;
                break;
        }

        // Secondary-finger down and up events are consumed and not passed to the base class.
        if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setSlideListener(SlideListener listener) {
        this.mListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
