/*
 * A circular progress bar that fakes smooth progress in three timed animation stages and mirrors
 * the percentage into an attached TextView. startFistAnim runs 0 to 85 over 7s and chains
 * startSecondAnim, which creeps from 85 to 90 over 15s and then parks in the wait state. goToEnd
 * and error change mState; the first two stages poll it on each frame and cancel themselves, after
 * which onFinish runs startThirdAnim from the current value to 100 over 2s, then hides the bar and
 * calls FinishListener.onComplete. setTextView must be called before init, the stages or onError,
 * which use mText without a null check.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class SmoothProgressBar extends CircleProgressBar {

    public static final String TAG = "SmoothProgressBar";
    private String postStr;
    /**
     * Called when the third stage ends without a null check, so it must be set via setLister
     * before the bar can finish.
     */
    private FinishListener mListener;
    private TextView mText;

    private ArrayList<Float> mProgressArr = new ArrayList<>();
    //调整进度的时间
    private int firstTime = 7000;
    private int secondTime = 15000;
    private int thirdTime = 2000;

    /**
     * 维护一个状态变量
     * -1 : 失败状态    所有动画取消，UI显示失败，等待回退
     * 0 : 基础状态    所有动画取消
     * 1 : 开始状态    反正有动画执行中
     * 2 : 等待状态    只有二段动画执行完毕
     * 3 : 结束状态    只有三段动画执行中
     * 动画执行过程中 需要检测状态
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_BASE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_WAIT = 2;
    public static final int STATUS_FINISH = 3;
    /**
     * Written by the public control methods and read by the first two animators on each frame.
     */
    public int mState = STATUS_BASE;

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        postStr = getResources().getString(R.string.publish_process_toast) + "...";
    }

    public void init() {
        // Only a bar that has left the base state is reset, to 0 and "0%".
        if (mState != STATUS_BASE) {
            mState = STATUS_BASE;
            setProgress(0);
            mText.setText("0%");
        }
    }

    /**
     * Only shows the bar at 0; no animation begins until startFistAnim is called.
     */
    public void start() {
        mState = STATUS_START;
        setProgress(0);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void startFistAnim() {
        mState = STATUS_START;
        final ValueAnimator anim = ValueAnimator.ofInt(0, 85)
                .setDuration(firstTime);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cancelling here also fires onAnimationEnd, whose state check then keeps the
                // second stage from being chained.
                if (isErrorState(SmoothProgressBar.this)) {
                    MLog.debug(TAG, "zzzzz first error");
                    anim.cancel();
                    onError();
                } else if (isFinishState(SmoothProgressBar.this)) {
                    MLog.debug(TAG, "zzzzz first finish");
                    anim.cancel();
                    onFinish();
                } else {
                    Integer value = (Integer) anim.getAnimatedValue();
                    setProgress(value);
                    getTextView(SmoothProgressBar.this).setText(getProgress() + "%");
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLog.debug(TAG, "zzzzz first onAnimationEnd");
                if (isErrorState(SmoothProgressBar.this) || isFinishState(SmoothProgressBar.this)) {
                    //do nothing
                } else {
                    startSecondAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }

    public void startSecondAnim() {
        mState = STATUS_START;
        final ValueAnimator anim = ValueAnimator.ofInt(85, 90)
                .setDuration(secondTime);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isErrorState(SmoothProgressBar.this)) {
                    MLog.debug(TAG, "zzzzz second error");
                    anim.cancel();
                    onError();
                } else if (isFinishState(SmoothProgressBar.this)) {
                    MLog.debug(TAG, "zzzzz second finish");
                    anim.cancel();
                    onFinish();
                } else {
                    Integer value = (Integer) anim.getAnimatedValue();
                    setProgress(value);
                    getTextView(SmoothProgressBar.this).setText(getProgress() + "%");
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isErrorState(SmoothProgressBar.this) || isFinishState(SmoothProgressBar.this)) {
                    //do nothing
                } else {
                    MLog.debug(TAG, "zzzzz second onAnimationEnd");
                    // Reaching the end without a signal holds the bar at 90% in the wait state
                    // until goToEnd or error is called.
                    mState = STATUS_WAIT;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }

    public void startThirdAnim() {
        // Starts from wherever the earlier stage stopped, e.g. 62 when finish arrived mid-way
        // through the first stage. It checks no state, so error() during this stage does not stop
        // it.
        final ValueAnimator anim = ValueAnimator.ofInt(getProgress(), 100)
                .setDuration(thirdTime);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) anim.getAnimatedValue();
                setProgress(value);
                getTextView(SmoothProgressBar.this).setText(getProgress() + "%");
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLog.debug(TAG, "zzzzz third onAnimationEnd");
                // The bar and text are hidden and reset to 0 before notifying, so the view is
                // ready for another run.
                setVisibility(View.GONE);
                setProgress(0);
                getTextView(SmoothProgressBar.this).setText("0%");
                getListener(SmoothProgressBar.this).onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        anim.start();
    }

    public boolean isSTART() {
        return mState == STATUS_START;
    }

    public boolean isWait() {
        return mState == STATUS_WAIT;
    }

    public final boolean isError() {
        return mState == STATUS_ERROR;
    }

    public final boolean isFinished() {
        return mState == STATUS_FINISH;
    }

    public void setTextView(TextView textView) {
        this.mText = textView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mText != null) {
            mText.setVisibility(visibility);
        }
    }

    public void setLister(FinishListener listener) {
        this.mListener = listener;
    }

    public void error() {
        // onError hides the bar at once; a running first or second stage also sees the error on
        // its next frame, cancels and calls onError again.
        mState = STATUS_ERROR;
        onError();
    }

    public void goToEnd() {
        // State is set so a running stage sees it on its next frame; in the wait state no stage is
        // running, so onFinish() is called here.
        boolean wasWaiting = isWait();
        // In the base state nothing runs and the bar is not waiting, so only the state changes and
        // no final stage starts.
        mState = STATUS_FINISH;
        if (wasWaiting) {
            onFinish();
        }
    }

    public void onError() {
        MLog.debug(TAG, "zzzzz gone");
        setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mText.setText("0%");
    }

    public void onFinish() {
        mState = STATUS_FINISH;
        // Stage callers cancel their animator before calling this, so from here only the third
        // stage drives progress.
        startThirdAnim();
    }

    public int realProgress = 0;

    public interface FinishListener {
        void onComplete();
    }

    public static boolean isErrorState(SmoothProgressBar bar) {
        return bar.isError();
    }

    public static boolean isFinishState(SmoothProgressBar bar) {
        return bar.isFinished();
    }

    public static TextView getTextView(SmoothProgressBar bar) {
        return bar.mText;
    }

    public static FinishListener getListener(SmoothProgressBar bar) {
        return bar.mListener;
    }
}
