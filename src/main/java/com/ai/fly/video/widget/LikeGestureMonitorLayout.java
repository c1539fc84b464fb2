/*
 * Watches touches to tell a single tap, a double tap and a long press apart, and reports each to a
 * LikeListener. A double tap also floats a heart image up from the touch point. mHits keeps the
 * times of the two latest ACTION_DOWN events, and a down within the double-tap timeout of the
 * previous one counts as a double tap. Single taps and long presses are posted as delayed messages
 * to a main-looper handler, so later events can withdraw them with removeMessages. While the
 * listener accepts a long press, the nearest RecyclerView ancestor is frozen so the finger does
 * not scroll it.
 */
package com.ai.fly.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.video.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

/**
 * 喜欢手势事件监控UI
 **/
public class LikeGestureMonitorLayout extends RelativeLayout {

    /**
     * Uptime stamps of the two latest ACTION_DOWN events, oldest first; both start at 0, far older
     * than any real down.
     */
    private Long[] mHits = {0L, 0L};
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private static final int TAP = 0;
    private static final int LONG_PRESS = 1;

    private Handler mHandler;
    private HeartAnimator mAnimator;
    /**
     * Kept squared so the move check can compare squared distances with no square root.
     */
    private int mTouchSlopSquare;
    private float mDownFocusX;
    private float mDownFocusY;
    /**
     * isInLongPress means a LONG_PRESS message may still be pending; isLongPressed means the
     * listener accepted the long press by returning true.
     */
    private boolean isInLongPress = false;
    private boolean isLongPressed = false;

    private LikeListener mListener;

    private RecyclerView targetView = null;

    public void setListener(LikeListener listener) {
        mListener = listener;
    }

    public LikeGestureMonitorLayout(Context context) {
        super(context);
        init(context);
    }

    public LikeGestureMonitorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeGestureMonitorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // The heart is 120dp converted to pixels, and this layout is the container the hearts are
        // added to.
        mAnimator = new HeartAnimator(context, DimenConverter.dip2px(context, 120), this);
        // Bound to the main looper, so listener callbacks run on the UI thread.
        mHandler = new GestureHandler(Looper.getMainLooper());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    public class GestureHandler extends Handler {
        public GestureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAP:
                    if (mListener != null)
                        mListener.onSingleClick();
                    break;
                case LONG_PRESS:
                    if (mListener != null) {
                        // Takes focus before asking the listener; the boolean answer decides
                        // whether later touch events freeze the parent list.
                        LikeGestureMonitorLayout.this.requestFocusFromTouch();
                        LikeGestureMonitorLayout.this.requestFocus();
                        isLongPressed = mListener.onLongPress();
                    }
                    break;
            }
        }
    }

    /**
     * Removes a pending LONG_PRESS only while one may be waiting, but always clears isLongPressed.
     * The setParentScrollable call that follows in onTouchEvent then unfreezes the parent on the
     * same event.
     */
    public final void cancelLongPress() {
        if (isInLongPress) {
            isInLongPress = false;
            mHandler.removeMessages(LONG_PRESS);
        }
        isLongPressed = false;
    }

    public static class HeartAnimator {

        public Context context;
        public int size;
        public float rotationAngles[] = {-30f, -20f, 0f, 20f, 30f};
        public ViewGroup container;

        public HeartAnimator(Context context, int size, ViewGroup container) {
            this.context = context;
            this.size = size;
            this.container = container;
        }

        public static void playHeartAt(HeartAnimator dm, int x, int y) {
            dm.addHeartView(x, y);
        }

        public final ObjectAnimator alphaAnimator(View view, float start, float end, long duration, long startDelay) {
            return propertyAnimator(view, "alpha", start, end, duration, startDelay);
        }

        public final ObjectAnimator translationYAnimator(View view, float start, float end, long duration, long startDelay) {
            return propertyAnimator(view, "translationY", start, end, duration, startDelay);
        }

        public final ObjectAnimator propertyAnimator(View view, String PropertyName, float start, float end, long duration, long startDelay) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, PropertyName, start, end);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(startDelay);
            animator.setDuration(duration);
            return animator;
        }

        public final ObjectAnimator rotationAnimator(View view, long duration, long startDelay, float... values) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", values);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            // An identity interpolator, so rotation progresses linearly; with a zero duration, the
            // tilt is simply applied at once.
            animator.setInterpolator((x -> x));
            return animator;
        }

        /**
         * The margins put the heart's horizontal centre at x and its bottom edge at y. For
         * example, with size 360, x 500 and y 800, leftMargin is 320 and topMargin is 440.
         */
        public final void addHeartView(int x, int y) {
            final ImageView heart = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.leftMargin = x - (size / 2);
            lp.topMargin = y - size;
            heart.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favor_heart));
            heart.setLayoutParams(lp);

            container.addView(heart);
            AnimatorSet animatorSet = new AnimatorSet();
            // Timeline: in the first 100 ms the heart shrinks from 1.5x to 0.9x while fading in,
            // with a random tilt set at once. From 150 to 200 ms it settles back to 1x. From 400
            // ms it rises by three heart heights over 800 ms, fades out over 300 ms and grows to
            // 2x over 700 ms, so the set lasts 1200 ms.
            animatorSet.
                    play(propertyAnimator(heart, "scaleX", 1.5f, 0.9F, 100L, 0L)).
                    with(propertyAnimator(heart, "scaleY", 1.5f, 0.9F, 100L, 0L)).
                    with(rotationAnimator(heart, 0L, 0L, new float[]{rotationAngles[new Random().nextInt(4)]})).
                    with(alphaAnimator(heart, 0.0F, 1F, 100L, 0L)).
                    with(propertyAnimator(heart, "scaleX", 0.9F, 1, 50L, 150L)).
                    with(propertyAnimator(heart, "scaleY", 0.9F, 1, 50L, 150L)).
                    with(translationYAnimator(heart, 0, -3 * this.size, 800L, 400L)).
                    with(alphaAnimator(heart, 1F, 0.0F, 300L, 400L)).
                    with(propertyAnimator(heart, "scaleX", 1, 2F, 700L, 400L)).
                    with(propertyAnimator(heart, "scaleY", 1, 2F, 700L, 400L));


            animatorSet.start();
            // Removes the heart once the whole set ends, so finished hearts do not pile up in the
            // container.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    container.removeViewInLayout(heart);
                }
            });



        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The focus is the mean of all pointers, leaving out the one lifting on ACTION_POINTER_UP.
        // For example, fingers at x 100 and 300 give 200, and when one lifts the focus is the
        // remaining finger.
        final int action = event.getAction();
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        //event capture
        if (action == MotionEvent.ACTION_DOWN) {
            // The down focus is the origin from which ACTION_MOVE measures drift.
            mDownFocusX = focusX;
            mDownFocusY = focusY;

            // Drops any tap or long press left over from the previous gesture, then schedules a
            // new long press after the system timeout.
            mHandler.removeMessages(TAP);
            mHandler.removeMessages(LONG_PRESS);
            mHandler.sendEmptyMessageDelayed(LONG_PRESS, LONG_PRESS_TIMEOUT);
            isInLongPress = true;
            isLongPressed = false;
            // Shifts the window and appends now. Example: previous down at 1000 and this one at
            // 1200 with a 300 ms timeout gives [1000, 1200]; 1000 is at least 900, so this is a
            // double tap.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (SystemClock.uptimeMillis() - DOUBLE_TAP_TIMEOUT)) {
                // The heart is shown even without a listener. In that case the event falls through
                // to the scroll update and super.onTouchEvent instead of returning true.
                HeartAnimator.playHeartAt(mAnimator, (int) event.getX(), (int) event.getY());
                if (mListener != null) {
                    mListener.onDoubleClick();
                    return true;
                }
            } else {
                // A plain down is claimed only when a listener exists, so the following MOVE and
                // UP events arrive here. This early return skips setParentScrollable.
                return mListener != null;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            mDownFocusX = focusX;
            mDownFocusY = focusY;
            // A TAP is posted only if the press was shorter than the long-press timeout and the
            // previous down lay outside the double-tap window. Example: down at 1000, up at 1100,
            // long-press timeout 500: TAP fires at about 1400 + timeout, unless a new down removes
            // it first.
            if ((SystemClock.uptimeMillis() - mHits[mHits.length - 1]) < LONG_PRESS_TIMEOUT &&
                    mHits[0] < (mHits[mHits.length - 1] - DOUBLE_TAP_TIMEOUT)) {
                mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
            }
            cancelLongPress();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Drift past the slop cancels the pending tap and long press but leaves isLongPressed
            // alone, so an accepted long press keeps the parent frozen. Example: slop 8 gives 64,
            // and a drift of (6, 6) gives 72, which cancels.
            if (isInLongPress) {
                final int deltaX = (int) (focusX - mDownFocusX);
                final int deltaY = (int) (focusY - mDownFocusY);
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > mTouchSlopSquare) {
                    mHandler.removeMessages(TAP);
                    mHandler.removeMessages(LONG_PRESS);
                    isInLongPress = false;
                }
            }
        } else {
            // Any other action, such as a cancel or a pointer change, ends a pending or active
            // long press.
            cancelLongPress();
        }
        // Freezes the parent list while a long press is accepted and releases it otherwise.
        setParentScrollable(!isLongPressed);
        return super.onTouchEvent(event);

    }

    /**
     * Walks up to the nearest RecyclerView ancestor once and caches it. If none is found, the walk
     * is repeated on each call, and nothing is frozen.
     */
    private void setParentScrollable(boolean scrollable) {
        //禁止listview,recyclerview滑动的方法
        ViewParent parent = this.getParent();
        while (targetView == null && parent != null) {
            if (parent instanceof RecyclerView) {
                targetView = (RecyclerView) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (targetView != null) {
            targetView.setLayoutFrozen(!scrollable);
        }


    }


    /**
     * Every callback is delivered on the main thread. The value from onLongPress controls whether
     * the parent list is frozen during the press.
     */
    public interface LikeListener {
        /**
         * 双击
         */
        void onDoubleClick();

        /**
         * 长按
         *
         * @return 是否响应长按动作，true表示响应，false表示放弃响应长按事件
         */
        boolean onLongPress();

        /**
         * 单击
         */
        void onSingleClick();

    }
}
