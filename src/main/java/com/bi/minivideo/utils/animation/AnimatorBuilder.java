/*
 * Collects ObjectAnimators for one or more views on behalf of a NeedleAnimator host, which owns
 * the duration, the listeners and the final build. animateProperty creates one animator per view
 * with the same values, optionally converted from dp to pixels, and appends it to animators.
 * finish asks the host to build and returns it.
 */
package com.bi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {
    public AnimatorBuilder(NeedleAnimator host, View... views) {
        this.host = host;
        this.views = views;
    }

    public boolean started;
    public final NeedleAnimator host;
    public final List<Animator> animators = new ArrayList<>();
    public final View[] views;
    public boolean useDp = false;
    public Interpolator interpolator = null;

    public List<Animator> getAnimators() {
        return animators;
    }

    public AnimatorBuilder setDuration(long ms) {
        host.setDuration(ms);
        return this;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * When useDp is set, each value is multiplied by the density of the first view's display, so
     * 10 dp at density 3.0 becomes 30 px. Otherwise the same array is returned unchanged.
     */
    public float[] convertValues(float... values) {
        if (!useDp) {
            return values;
        }

        final float[] destValues = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            destValues[i] = toPixels(values[i]);
        }
        return destValues;
    }

    public View getView() {
        // Requires at least one view; the first view also supplies the density used by toPixels.
        return views[0];
    }

    public boolean isStarted() {
        return started;
    }

    public AnimatorBuilder setStartListener(AnimationListeners.StartListener listener) {
        host.setStartListener(listener);
        return this;
    }

    public AnimatorBuilder setStopListener(AnimationListeners.StopListener listener) {
        host.setStopListener(listener);
        return this;
    }

    public AnimatorBuilder animateProperty(String propertyName, float... values) {
        // Each view gets its own animator, so a call with three views adds three entries, all with
        // the same values.
        for (View v : views) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, propertyName, convertValues(values));
            animators.add(animator);
        }
        return this;
    }


    public float toPixels(float value) {
        return value * views[0].getContext().getResources().getDisplayMetrics().density;

    }

    public NeedleAnimator finish() {
        host.build();
        return host;
    }

    public AnimatorBuilder translationX(float... values) {
        return animateProperty("translationX", values);
    }

}
