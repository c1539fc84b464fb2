/*
 * Shows the current filter name and a row of dots, and turns horizontal swipes into filter
 * callbacks. While the finger moves past 40 pixels, it reports the swipe as a fraction of window
 * width to the DoubleColorListener. On release, a fast fling, a swipe past half the width or a
 * shorter swipe becomes onFling, onSwitch(true) or onSwitch(false), and a near-tap goes to the
 * touch listener. When filtering is disabled, the release cases call the disable callback instead
 * and moves report nothing. The velocity tracker is recycled on detach and obtained again on
 * attach.
 */
package com.bi.minivideo.main.camera.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

public class VideoFilterLayout extends FrameLayout {
    private static final String TAG = "VideoFilterLayout";

    private DoubleColorListener doubleColorTableListener;
    private Typeface typeface;
    private TextView filterName;
    private LinearLayout filterSelectorPoints;
    private float mPosX;
    private float mCurPosX;
    private float mDistance;
    private float mRatio;
    private float mScreenWidth;
    private float mHalfDistance;
    /**
     * Compared with raw touch coordinates, so it is in pixels, not dp.
     */
    private float minDistance = 40;
    /**
     * In pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
     */
    private int minSpeed = 1000;
    private boolean enableFilter = true;
    private FilterDisableCallback disableFilterCallback;
    private View.OnTouchListener mVideoFilterTouchListener;
    private GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;
    private int mCurrentPosition = 0;
    private StatisticListener statisticHelperListener;

    public interface DoubleColorListener {
        void onLeftSlide(float slidePercent);

        void onRightSlide(float slidePercent);

        void onSwitch(boolean isSwitch);

        void onFling();
    }

    public interface FilterDisableCallback {
        void onDisabled();
    }


    public interface StatisticListener {
        void onStatisticEvent();
    }

    public final void init(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");
        LayoutInflater.from(context).inflate(R.layout.filter_container, this);
        filterName = (TextView) findViewById(R.id.filter_name_tv);
        filterSelectorPoints = (LinearLayout) findViewById(R.id.filter_selector_points);
        mScreenWidth = ScreenUtils.getInstance().getWindowWidth();
        // A release farther than this from the down point counts as a switch.
        mHalfDistance = mScreenWidth / 2;
        // One tracker is held while the view is attached and reused for every gesture.
        mVelocityTracker = VelocityTracker.obtain();
        filterName.setTypeface(typeface);
    }

    public void addPoint() {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.filter_point_shape);

        filterSelectorPoints.addView(view);

        // Read after addView because the LinearLayout supplies the child's layout params when the
        // child is added; before that they would be null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) ScreenUtil.dip2px(3f, getContext());
        layoutParams.height = (int) ScreenUtil.dip2px(3f, getContext());
        layoutParams.setMarginStart((int) ScreenUtil.dip2px(6f, getContext()));
        view.setLayoutParams(layoutParams);
        // Reapplies the highlight, so a position set before its dot existed shows once the dot is
        // added: setPosition(2) with one dot shows nothing until the third dot arrives.
        setPosition(mCurrentPosition);
    }

    /****
     * constructor
     */
    public VideoFilterLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /****
     * get child point counts
     */
    public int getChildCounts() {
        return filterSelectorPoints.getChildCount();
    }

    /****
     * mark the point at position as selected
     */
    public void setPosition(int position) {
        MLog.debug(TAG, "setPosition position=" + position);
        mCurrentPosition = position;
        for (int i = 0; i < filterSelectorPoints.getChildCount(); i++) {
            filterSelectorPoints.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }
        // An out-of-range index gives a null child, so no dot is highlighted, while the position
        // is still stored.
        if (filterSelectorPoints.getChildAt(position) != null) {
            MLog.debug(TAG, "has point position = " + position);
            filterSelectorPoints.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    /****
     * set text
     */
    public void setText(String text) {
        filterName.setText(text);
    }

    public void setVisible(boolean isVisible) {
        // INVISIBLE keeps the views' space in the layout, unlike GONE.
        filterName.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        filterSelectorPoints.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * touch listener
     *
     * @param event MotionEvent
     * @return true after consume
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // The detector sees each event first, but its result does not stop the handling below.
            mGestureDetector.onTouchEvent(event);
        }

        mVelocityTracker.addMovement(event);
        // Velocity is in pixels per second and is read only on ACTION_UP.
        mVelocityTracker.computeCurrentVelocity(1000);

        // Masking drops the pointer index bits, so secondary-pointer actions fall to the default
        // case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mCurPosX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                // Example: window 1080 wide, down at 100, move to 370 gives a distance of 270,
                // above 40, so the ratio is 0.25; the finger moved right, so onLeftSlide(0.25) is
                // called.
                mDistance = Math.abs(mCurPosX - mPosX);
                if (mDistance > minDistance) {
                    mRatio = mDistance / mScreenWidth;
                    if (mCurPosX > mPosX) {
                        if (enableFilter) {
                            if (doubleColorTableListener != null) {
                                doubleColorTableListener.onLeftSlide(mRatio);
                            }
                        }
                    } else {
                        if (enableFilter) {
                            if (doubleColorTableListener != null) {
                                doubleColorTableListener.onRightSlide(mRatio);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int xVelocity = (int) Math.abs(mVelocityTracker.getXVelocity());
                MLog.debug(TAG, "VelocityTracker = " + xVelocity);
                // Velocity is checked first, so a quick flick counts as a fling even when its
                // distance is under minDistance; when filtering is disabled, a callback must have
                // been given to setEnableFilter.
                if (xVelocity > minSpeed) {
                    if (!enableFilter) {
                        disableFilterCallback.onDisabled();
                    } else {
                        if (doubleColorTableListener != null) {
                            doubleColorTableListener.onFling();
                        }

                        if (statisticHelperListener != null) {
                            statisticHelperListener.onStatisticEvent();
                        }
                    }
                } else {

                    // Uses the last move position, since ACTION_UP does not update mCurPosX.
                    mDistance = Math.abs(mCurPosX - mPosX);

                    // With a 1080-pixel window the threshold is 540: a 600-pixel release switches,
                    // 200 does not, and 30 is treated as a tap.
                    if (mDistance > mHalfDistance) { // switched
                        if (!enableFilter) {
                            disableFilterCallback.onDisabled();
                        } else {
                            if (doubleColorTableListener != null) {
                                doubleColorTableListener.onSwitch(true);
                            }

                            if (statisticHelperListener != null) {
                                statisticHelperListener.onStatisticEvent();
                            }
                        }

                    } else if (mDistance > minDistance) { // not switched
                        if (!enableFilter) {
                            disableFilterCallback.onDisabled();
                        } else {
                            if (doubleColorTableListener != null) {
                                doubleColorTableListener.onSwitch(false);
                            }
                        }
                    } else {
                        if (mVideoFilterTouchListener != null) {
                            // Only the up event of a tap is forwarded; the listener never sees its
                            // down event.
                            mVideoFilterTouchListener.onTouch(this, event);
                        }
                    }
                }

                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of each gesture.
        return true;
    }

    /**
     * set listener
     */
    public void setDoubleColorListener(DoubleColorListener l) {
        doubleColorTableListener = l;
    }

    public void setEnableFilter(boolean enable, FilterDisableCallback callback) {
        // The flag and its callback are set together; the callback is used only while filtering is
        // disabled.
        enableFilter = enable;
        disableFilterCallback = callback;
    }

    public void setStatisticHelperListener(StatisticListener statisticHelperListener) {
        this.statisticHelperListener = statisticHelperListener;
    }

    /***
     * set video filter listener
     */
    public void setVideoFilterTouchListener(View.OnTouchListener listener) {
        // A null argument is ignored, so the earlier listener stays in place.
        if (null != listener) {
            mVideoFilterTouchListener = listener;
        }
    }

    /****
     * set gestureDetector
     */
    public void setVideoFilterTouchGestureDetector(GestureDetector gestureDetector) {
        if (null != gestureDetector) {
            mGestureDetector  = gestureDetector;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach recycles and clears the tracker, so a view attached again needs a new one before
        // onTouchEvent uses it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

}
