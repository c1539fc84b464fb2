/*
 * Forwards each frame of a ValueAnimator to a ViewUpdater, passing target and the animated value
 * cast to float. Both fields must be set first, and the animator must produce floats.
 */
package com.bi.minivideo.utils.animation;

import android.animation.ValueAnimator;
import android.view.View;

class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public AnimationListeners.ViewUpdater updater;
    public View target;

    ValueUpdateListener() {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updater.update(target, (float) animation.getAnimatedValue());
    }
}
