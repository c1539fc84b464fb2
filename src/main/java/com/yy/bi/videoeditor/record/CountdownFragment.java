/*
 * Shows a short countdown of digit images over the recording screen and reports when it ends or is
 * cut short. newInstance clamps the count into the arguments, onCreate reads it into
 * remainingCount, and onCreateView shows the first digit with a 200 ms shrink animation. Each
 * animation end lowers remainingCount and posts changeNumberRunnable 650 ms later on the
 * main-looper handler; that runnable shows the next digit or, at zero, removes the fragment and
 * calls onCountdownFinish. onStop breaks this chain and reports an interrupt unless the countdown
 * has finished, and onResume picks it up again from remainingCount.
 */
package com.yy.bi.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.R;

import app.log.Logger;

/**
 * 视频录制页面倒计时
 */
public class CountdownFragment extends Fragment implements Animation.AnimationListener {

    /**
     * onCountdownFinish fires when the count reaches zero while resumed, or from onResume if the
     * countdown was stopped before finishing; onCountdownInterrupt fires from onStop while finish
     * has not been reported.
     */
    public interface CountdownListener {
        void onCountdownFinish();

        void onCountdownInterrupt();
    }

    /**
     * Digit currently shown or next to show; numberImages is indexed by this value minus one, so
     * it must stay within 0..9.
     */
    public int remainingCount;

    public Animation scaleAnimation;

    public ViewGroup rootView;
    public ImageView countdownImage;

    public CountdownListener listener;

    public int[] numberImages = new int[]{
            R.drawable.video_editor_ic_shortvideo_count1,
            R.drawable.video_editor_ic_shortvideo_count2,
            R.drawable.video_editor_ic_shortvideo_count3,
            R.drawable.video_editor_ic_shortvideo_count4,
            R.drawable.video_editor_ic_shortvideo_count5,
            R.drawable.video_editor_ic_shortvideo_count6,
            R.drawable.video_editor_ic_shortvideo_count7,
            R.drawable.video_editor_ic_shortvideo_count8,
            R.drawable.video_editor_ic_shortvideo_count9};

    /**
     * Set just before onCountdownFinish; onStop reads it so a finished countdown is not reported
     * as interrupted, and onResume reads it so finish is not reported twice.
     */
    public boolean hasShownFinished = false;
    public boolean stopped = false;
    /**
     * Bound to the main looper so the posted runnable may touch the image view.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + remainingCount);
            // For a count of 3, digits 3, 2 and 1 each take 200 ms of animation plus a 650 ms
            // wait, so this zero branch runs about 2550 ms after the view appears.
            if (remainingCount == 0) {
                countdownImage.setVisibility(View.GONE);
                // The removal commit is only scheduled, so hasShownFinished is set below before
                // the resulting onStop runs and no interrupt is reported.
                removeFromFragmentManager();
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountdownFinish();
                }
            } else {
                countdownImage.setImageResource(numberImages[remainingCount - 1]);
                countdownImage.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * Skips removal when there is no manager or it is destroyed; commitAllowingStateLoss lets the
     * removal go through even after the host saved its state.
     */
    public final void removeFromFragmentManager() {
        if ((getFragmentManager() != null) && !getFragmentManager().isDestroyed()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Counts above 9 become 9 and counts of 0 or less become 0, so 12 gives 9 and -2 gives 0.
     */
    public static CountdownFragment newInstance(final int count) {
        CountdownFragment countdownFragment = new CountdownFragment();
        Bundle bundle = new Bundle();
        //最大9
        int numberCount;
        if (count >= 9) {
            numberCount = 9;
        } else if (count <= 0) {
            numberCount = 0;
        } else {
            numberCount = count;
        }
        bundle.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", numberCount);
        countdownFragment.setArguments(bundle);
        return countdownFragment;
    }

    public CountdownFragment setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public final void showNumber(int v) {
        remainingCount = v;
        handler.postDelayed(changeNumberRunnable, 650);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        showNumber(remainingCount - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remainingCount = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.video_editor_count_down_fragment, container, false);
        countdownImage = rootView.findViewById(R.id.count_down);
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);
        countdownImage.setVisibility(View.VISIBLE);
        // A count of 0 from newInstance has no digit to show, so it goes straight to the finish step.
        if (remainingCount > 0) {
            countdownImage.setImageResource(numberImages[remainingCount - 1]);
            countdownImage.startAnimation(scaleAnimation);
        } else {
            handler.post(changeNumberRunnable);
        }
        // Reset because a recreated view starts the countdown over.
        hasShownFinished = false;
        stopped = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            // The listener is detached while cancelling, since a cancel can fire onAnimationEnd,
            // which would call showNumber and post the next digit after the stop.
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
            scaleAnimation.setAnimationListener(this);
        }
        if (!hasShownFinished && listener != null) {
            listener.onCountdownInterrupt();
        }
        stopped = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // 停止过且倒计时尚未结束时，恢复显示剩余数字或直接通知结束
        if (stopped && !hasShownFinished) {
            // If stopped during the 650 ms wait, remainingCount was already lowered and the next
            // digit shows; if stopped mid-animation, the same digit plays again.
            if (remainingCount > 0) {
                countdownImage.setImageResource(numberImages[remainingCount - 1]);
                countdownImage.startAnimation(scaleAnimation);
            } else if (listener != null) {
                hasShownFinished = true;
                listener.onCountdownFinish();
            }
        }
    }
}
