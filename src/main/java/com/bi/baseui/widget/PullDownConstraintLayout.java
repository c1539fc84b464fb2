/*
 * Lets the layout be dragged down when a scrolling child runs out of upward content. It acts as a
 * nested-scrolling parent for vertical scrolls. mCurConsumedY holds the pull in pixels, negative
 * while pulled down. The pull, as a fraction of the measured height, goes either to a listener or
 * to the layout's own translationY. When the gesture stops, a partial pull settles by animation:
 * fully open at 15% or more, otherwise back to rest.
 */
package com.bi.baseui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

public class PullDownConstraintLayout extends ConstraintLayout implements NestedScrollingParent {
    private static final String TAG = "PullDownLayout";

    private static final boolean DEBUG = false;

    private PullDownListener mListener = null;

    //childView滑动的偏移量
    private int mCurConsumedY = 0;

    /**
     * Sums the child's consumed scroll over every nested scroll event; nothing in this class
     * resets it.
     */
    private int mChildHadConsumedY = 0;

    /**
     * The running settle animation; mPreAnimationState records the direction of the last one
     * started.
     */
    private ValueAnimator mValueAnimator = null;
    //不是动效时的状态
    private boolean mPreAnimationState = true;
    private NestedScrollingParentHelper mNestedScrollingHelper = new NestedScrollingParentHelper(this);

    public PullDownConstraintLayout(Context context) {
        super(context);
    }

    public PullDownConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onAnimatedValue(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Converts the animated fraction back to pixels so touch tracking can resume from the
        // animated position, e.g. 0.5 on height 800 gives -400.
        mCurConsumedY = -Math.round(value * getMeasuredHeight());
        setPullOffset(value);
    }

    public final void startPullAnimation(boolean show, float startOffset) {
        // A repeat request in the same direction is ignored while that animation runs; any other
        // existing animator is cancelled first.
        if (mValueAnimator != null && mPreAnimationState == show && mValueAnimator.isRunning()) {
            return;
        }

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if (show) {
            // Animates from the current fraction to 1 (fully pulled) or to 0 (at rest) over 200 ms
            // with deceleration.
            mValueAnimator = ValueAnimator.ofFloat(startOffset, 1.f);
        } else {
            mValueAnimator = ValueAnimator.ofFloat(startOffset, 0.f);
        }

        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(animation -> {
            onAnimatedValue(animation);
        });
        mPreAnimationState = show;
        mValueAnimator.start();
    }

    public void setPullOffset(float offset) {
        if (mListener == null) {
            // Without a listener the layout moves itself by offset times its height; with one,
            // only the listener is told and the layout stays put.
            setTranslationY(getMeasuredHeight() * offset);
        } else {
            mListener.onPull(offset);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only an axes value of exactly vertical is accepted, so other nested scrolls never reach
        // the callbacks below.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingHelper.getNestedScrollAxes();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // setNestedScrollingEnabled is available from API 21; it enables direct children only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A new scroll cancels any settle animation so the finger takes over the offset.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        // While pulled down and moving up, the parent takes the scroll before the child to retract
        // the pull, returning any overshoot past rest; e.g. -30 with dy 50 reaches 20, so 30 is
        // consumed and the pull resets to 0.
        if (mCurConsumedY < 0 && dy > 0) {
            mCurConsumedY += dy;
            consumed[1] = dy;
            if (mCurConsumedY > 0) {
                consumed[1] = consumed[1] - mCurConsumedY;
                mCurConsumedY = 0;
            }
            setPullOffset((-mCurConsumedY) / (float) getMeasuredHeight());
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Downward scroll the child could not use (negative dyUnconsumed) deepens the pull; the
        // offset is left alone when the total is above zero or nothing was unconsumed.
        mCurConsumedY += dyUnconsumed;
        mChildHadConsumedY += dyConsumed;

        if (mCurConsumedY > 0 || dyUnconsumed == 0) {
            return;
        } else {
            setPullOffset((-mCurConsumedY) / (float) getMeasuredHeight());
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollingHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingHelper.onStopNestedScroll(target);

        // E.g. height 1000 and mCurConsumedY -300 gives 0.3, which is at least 0.15, so the layout
        // animates open from 0.3; -100 gives 0.1 and animates closed.
        float offsetPercent = (-mCurConsumedY) / (float) getMeasuredHeight();
        // Reset on every stop short of a full pull; a settle animation then keeps the tracked
        // offset in step, and a full pull keeps it for the next gesture.
        if (offsetPercent < 1) {
            mCurConsumedY = 0;
        }
        if (offsetPercent > 0 && offsetPercent < 1) {
            startPullAnimation(offsetPercent >= 0.15D, offsetPercent);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves flings entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Setting a listener stops the layout from translating itself in setPullOffset.
     */
    public void setOnPullDownloadListener(PullDownListener listener) {
        mListener = listener;
    }

    /**
     * offset is a fraction of the layout's measured height: 0 at rest, 1 fully pulled.
     */
    public interface PullDownListener {
        public void onPull(float offset);
    }
}
