/*
 * ViewUpdater that sets the layout height to the animated value, truncated to int, then requests a
 * layout pass.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

class HeightUpdater implements AnimationListeners.ViewUpdater {
    @Override
    public void update(View view, float value) {
        view.getLayoutParams().height = (int) value;
        view.requestLayout();
    }
}
