/*
 * Animates a view's translationX with an AnimatorSet set up by a chain of calls. setRange passes
 * the range to the AnimatorBuilder, setDuration, onStart and onStop store settings, and build puts
 * the set together and starts it at once. The set's adapter reads the listeners from their fields
 * each time it fires. cancel stops the set made by the last build.
 */
package com.bi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Moves the time needle of the countdown panel along the X axis from one translation to another,
 * telling the start and stop listeners.
 */
public class NeedleAnimator {
    public final AnimatorBuilder animatorBuilder;
    public AnimatorSet animatorSet;
    /**
     * Default length in milliseconds. build applies it to the whole set, so changing it later does
     * not touch a set that is already running.
     */
    public long duration = 300L;
    public AnimationListeners.StartListener startListener;
    public AnimationListeners.StopListener stopListener;

    public NeedleAnimator(View view) {
        animatorBuilder = new AnimatorBuilder(this, view);
    }

    public static NeedleAnimator create(View view) {
        return new NeedleAnimator(view);
    }

    /**
     * @param fromTranslationX translationX where the needle starts
     * @param toTranslationX   translationX where it stops
     */
    public NeedleAnimator setRange(float fromTranslationX, float toTranslationX) {
        animatorBuilder.translationX(fromTranslationX, toTranslationX);
        return this;
    }

    public NeedleAnimator setDuration(long ms) {
        duration = ms;
        return this;
    }

    public void setStartListener(AnimationListeners.StartListener listener) {
        startListener = listener;
    }

    public void setStopListener(AnimationListeners.StopListener listener) {
        stopListener = listener;
    }

    public NeedleAnimator onStart(AnimationListeners.StartListener listener) {
        setStartListener(listener);
        return this;
    }

    public NeedleAnimator onStop(AnimationListeners.StopListener listener) {
        setStopListener(listener);
        return this;
    }

    /**
     * Plays the collected animators together and starts them.
     */
    public NeedleAnimator build() {
        // Each call makes a fresh set from the builder's animators. An earlier set is not
        // cancelled, and cancel only reaches the newest one.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBuilder.getAnimators());
        animatorSet.setDuration(duration);
        // If the builder gives no interpolator, the set keeps its own default.
        if (animatorBuilder.getInterpolator() != null) {
            animatorSet.setInterpolator(animatorBuilder.getInterpolator());
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the stop listener runs when
                // cancel() cuts the move short too.
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorBuilder.started = true;
        animatorSet.start();
        return this;
    }

    public void cancel() {
        // Before build there is no set, so cancel does nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
