/*
 * Turns raw touch events into single-tap, double-tap and long-press callbacks on a
 * GestureListener, and draws a heart that pops, rises and fades at the spot of each double tap.
 * onTouchEvent stores the times of the last two ACTION_DOWN events in mHits and schedules delayed
 * TAP and LONG_PRESS messages on a main-looper TapHandler. A later down, a move past the touch
 * slop, or an up removes those messages before they fire. A single click is therefore reported
 * only after the double-tap timeout passes with no second down. Each double tap adds a temporary
 * ImageView child, runs an AnimatorSet built from the static animator helpers, and removes the
 * view when the set ends.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

public class LikeAnimator extends RelativeLayout {

    private static final int TAP = 0;
    private static final int LONG_PRESS = 1;
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Rotation angles in degrees; each heart takes one at random.
     */
    public float[] num = {-30, -20, 0, 20, 30};
    private Context mContext;
    private Handler mHandler;
    /**
     * Uptime in milliseconds of the two most recent ACTION_DOWN events: index 0 is the older one,
     * index 1 the newest.
     */
    private Long[] mHits = {0L, 0L};
    //点击动画的大小
    private int size;
    private GestureListener mListener;
    //多点计算
    private float mLastFocusX;//多点中心点
    private float mLastFocusY;//多点中心点
    private float mDownFocusX;//多点中心点
    private float mDownFocusY;//多点中心点
    /**
     * Set on each down; cleared by an up, by a move past the slop, or by any other action reaching
     * the default branch.
     */
    private boolean isInLongPress = false;//是否处于长按判定中
    private int touchSlop;
    /**
     * Squared so it can be compared with a squared distance without a square root, e.g. slop 8
     * gives 64.
     */
    private int mTouchSlopSquare;

    public LikeAnimator(Context context) {
        super(context);
        init(context);
    }

    public LikeAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.mContext = context;
        size = DimenConverter.dip2px(mContext, 120f);
        // Bound to the main looper, so the listener callbacks run on the UI thread.
        mHandler = new TapHandler(Looper.getMainLooper());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public class TapHandler extends Handler {

        public TapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A TAP message arrives only if no new down removed it within the double-tap timeout.
            switch (msg.what) {
                case TAP:
                    if (getListener(LikeAnimator.this) != null) {
                        getListener(LikeAnimator.this).onSingleClick();
                    }
                    break;
                case LONG_PRESS:
                    if (getListener(LikeAnimator.this) != null) {
                        // Focus is requested before the long-press callback runs.
                        LikeAnimator.this.requestFocusFromTouch();
                        LikeAnimator.this.requestFocus();
                        getListener(LikeAnimator.this).onLongPress();
                    }
                    break;
            }
        }
    }

    public final void cancelLongPress() {
        // Pending LONG_PRESS messages are removed only while the flag is set; the move branch
        // clears the flag itself after removing them.
        if (isInLongPress) {
            isInLongPress = false;
            mHandler.removeMessages(LONG_PRESS);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // The pointer that is lifting is left out of the focal average, so the focus point does
        // not jump toward a finger that is leaving.
        final boolean pointerUp =
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
        }

        // The divisor drops the lifting pointer, e.g. three pointers with one going up averages
        // the other two; a single down or move divides by 1.
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        // The raw action is compared unmasked, so pointer-down and pointer-up events that carry an
        // index fall through to default and cancel the long press.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;

                // Removing a pending TAP here lets a second tap stop the first tap's single-click
                // report.
                mHandler.removeMessages(TAP);
                mHandler.removeMessages(LONG_PRESS);
                mHandler.sendEmptyMessageDelayed(LONG_PRESS, LONG_PRESS_TIMEOUT);
                isInLongPress = true;

                // The times shift left and the newest goes last, e.g. downs at 1000 and 1200 give
                // {1000, 1200}; with a 300ms timeout, 1000 is at least about 900, so this down
                // counts as a double tap.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();

                if (mHits[0] >= (SystemClock.uptimeMillis() - DOUBLE_TAP_TIMEOUT)) {
                    ImageView iv = new ImageView(mContext);
                    LayoutParams params = new LayoutParams(size, size);
                    // The heart is centered horizontally on the touch and sits with its bottom at
                    // the touch point: a touch at (300, 500) with size 240 gives margins 180 and
                    // 260.
                    int x = (int) event.getX() - size / 2;
                    int y = (int) event.getY() - size;
                    params.leftMargin = x;
                    params.topMargin = y;
                    Drawable drawable = getResources().getDrawable(R.drawable.home_ico_like_big);
                    iv.setImageDrawable(drawable);
                    iv.setLayoutParams(params);
                    addView(iv);
                    AnimatorSet set = new AnimatorSet();
                    // Every animator starts together and is staged by its delay. From 0 to 100ms
                    // the heart shrinks from 1.5 to 0.9 while fading in, and it jumps to a random
                    // angle. From 150 to 200ms it settles back to 1.0. From 400ms it rises by
                    // three sizes over 800ms, fades out over 300ms and grows to 2.0 over 700ms.
                    set.play(scale(iv, "scaleX", 1.5f, 0.9f, 100, 0)).with(scale(iv, "scaleY", 1.5f, 0.9f, 100, 0))
                            .with(rotation(iv, 0, 0, num[new Random().nextInt(num.length)]))
                            .with(alpha(iv, 0, 1, 100, 0))
                            .with(scale(iv, "scaleX", 0.9f, 1.0f, 50, 150))
                            .with(scale(iv, "scaleY", 0.9f, 1.0f, 50, 150))
                            .with(translationY(iv, 0, -3 * size, 800, 400))
                            .with(alpha(iv, 1, 0, 300, 400))
                            .with(scale(iv, "scaleX", 1.0f, 2.0f, 700, 400))
                            .with(scale(iv, "scaleY", 1.0f, 2.0f, 700, 400));

                    set.start();
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Each heart is a new child view, so it is removed once its set ends;
                            // otherwise children would pile up with every double tap.
                            removeViewInLayout(iv);
                        }
                    });
                    // Without a listener, a double tap falls through to super.onTouchEvent instead
                    // of returning true.
                    if (mListener != null) {
                        mListener.onDoubleClick();
                        return true;
                    }
                } else {
                    // Returning false on a down when no listener is set means this view receives
                    // no further events of that gesture.
                    return mListener != null;
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastFocusX = focusX;
                mDownFocusX = focusX;
                mLastFocusY = focusY;
                mDownFocusY = focusY;

                // A TAP is scheduled only for a short press whose previous down lies outside the
                // double-tap window. Downs at 1000 and 1500 with a 300ms timeout schedule one,
                // since 1000 < 1200. Downs at 1000 and 1200 do not, since 1000 < 900 is false.
                if ((SystemClock.uptimeMillis() - mHits[mHits.length - 1]) < LONG_PRESS_TIMEOUT) {
                    if (mHits[0] < (mHits[mHits.length - 1] - DOUBLE_TAP_TIMEOUT)) {
                        mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }
                cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                //用于处理长按
                if (isInLongPress) {
                    final int deltaX = (int) (focusX - mDownFocusX);
                    final int deltaY = (int) (focusY - mDownFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > mTouchSlopSquare) {
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                        mHandler.removeMessages(TAP);
                        mHandler.removeMessages(LONG_PRESS);
                        isInLongPress = false;
                    }
                }
                break;
            default:
                cancelLongPress();
        }
        return super.onTouchEvent(event);
    }

    public void setListener(GestureListener listener) {
        mListener = listener;
    }

    /**
     * Used as a TimeInterpolator through a method reference in rotation, which gives linear
     * timing.
     */
    public static float identity(float x) {
        return x;
    }

    public static ObjectAnimator alpha(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * When only one value is passed, the animator starts from the view's current rotation.
     */
    public static ObjectAnimator rotation(View view, long duration, long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(LikeAnimator::identity);
        return animator;
    }

    public static ObjectAnimator scale(View view, String property, float start, float end, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator translationX(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator translationY(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    public interface GestureListener {
        boolean onSingleClick();

        boolean onLongPress();

        void onDoubleClick();
    }


    /**
     * Static accessor used by TapHandler; it returns null until setListener is called.
     */
    public static GestureListener getListener(LikeAnimator likeAnimator) {
        return likeAnimator.mListener;
    }
}
