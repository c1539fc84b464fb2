/*
 * Fragment that plays a number count-down from a starting count and then reports the end to a
 * CountdownCallback. Each number image shrinks in a 200 ms scale animation. When that animation
 * ends, the count drops by one and the next image is posted 650 ms later; at zero the image and
 * the fragment are hidden and onCountdownFinished fires. onStop cancels the pending step and the
 * running animation and reports a pause. onResume starts again from the stored count. The runnable
 * and the lifecycle methods share count, hasShownFinished and wasStopped.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.bi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {

    /**
     * Delay in milliseconds between the end of one number's animation and the showing of the next
     * number.
     */
    private static final int TIME_READY_START_REFIRE = 650;
    private static final String KEY_COUNT_DOWN_NUM = "SHORT_VIDEO_COUNT_DOWN_NUM";

    public RecycleImageView countdownImage;

    /**
     * Indexed with count - 1, so count 3 shows the third drawable; only counts 1 to 9 have an
     * image.
     */
    public int[] countImageIds = new int[]{
            R.drawable.shortvideo_count1,
            R.drawable.shortvideo_count2,
            R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4,
            R.drawable.shortvideo_count5,
            R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8,
            R.drawable.shortvideo_count9
    };

    /**
     * Current number; set from the arguments in onCreate and lowered by one in showNumber after
     * each animation.
     */
    public int count;
    public Animation scaleAnimation;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ViewGroup rootView;
    public CountdownCallback listener;
    /**
     * Set when onCountdownFinished has been delivered; onResume will not replay and onStop will
     * not report a pause once it is set.
     */
    public boolean hasShownFinished = false;
    public boolean wasStopped = false;

    public final void hideFragment() {
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            getFragmentManager().beginTransaction().hide(ShortVideoCountdown.this)
                    .commitAllowingStateLoss();
        }
    }

    public static ShortVideoCountdown newInstance(int count) {
        ShortVideoCountdown countdown = new ShortVideoCountdown();
        Bundle args = new Bundle();
        args.putInt(KEY_COUNT_DOWN_NUM, count);
        countdown.setArguments(args);
        return countdown;
    }

    public ShortVideoCountdown setListener(CountdownCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The count is stored at once but drawn only when the runnable runs; a stop during the 650 ms
     * wait leaves the new value, and onResume redraws it.
     */
    public final void showNumber(int count) {
        this.count = count;
        handler.postDelayed(changeNumberRunnable, TIME_READY_START_REFIRE);
    }

    public Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + count);
            // Finish is reported only while a listener is set and the fragment is resumed;
            // otherwise hasShownFinished stays false, and a later onResume after a stop reports it
            // through its zero-count branch.
            if (count == 0) {
                countdownImage.setVisibility(View.GONE);
                hideFragment();
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountdownFinished();
                }
            } else {
                countdownImage.setImageResource(countImageIds[count - 1]);
                countdownImage.startAnimation(scaleAnimation);
            }
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chains the count-down, e.g. count 3 ends its animation, showNumber(2) runs, and image 2
        // appears 650 ms later.
        showNumber(count - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives 0, but onCreateView indexes countImageIds[count - 1] directly,
            // so newInstance must pass a count from 1 to 9.
            count = getArguments().getInt(KEY_COUNT_DOWN_NUM, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);
        countdownImage = rootView.findViewById(R.id.count_down);
        // Shrinks the image from full size to 20 percent around its own center.
        scaleAnimation = new ScaleAnimation(
                1.0f, 0.2f,
                1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        // Keeps the shrunk frame on screen until the next setImageResource and startAnimation
        // replace it.
        scaleAnimation.setFillAfter(true);

        countdownImage.setVisibility(View.VISIBLE);
        countdownImage.setImageResource(countImageIds[count - 1]);
        countdownImage.startAnimation(scaleAnimation);
        hasShownFinished = false;
        wasStopped = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        // Drops a step that is still waiting so it cannot touch the image after the view is gone.
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a stop and before finish has been reported, so the first resume after
        // creation does nothing extra.
        if (wasStopped && !hasShownFinished) {
            if (count > 0) {
                countdownImage.setImageResource(countImageIds[count - 1]);
                countdownImage.startAnimation(scaleAnimation);
            } else if (listener != null) {
                hasShownFinished = true;
                listener.onCountdownFinished();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            // With no listener set, the cancel posts no end callback that would step the count.
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
            scaleAnimation.setAnimationListener(this);
        }
        // A pause is reported only while the count-down is still running.
        if (!hasShownFinished && listener != null) {
            listener.onCountdownPaused();
        }
        wasStopped = true;
    }

    public interface CountdownCallback {
        void onCountdownPaused();

        void onCountdownFinished();
    }

}
