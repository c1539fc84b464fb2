/*
 * ViewUpdater that sets the layout width to the animated value, truncated to int, then requests a
 * layout pass.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

class WidthUpdater implements AnimationListeners.ViewUpdater {
    @Override
    public void update(View view, float value) {
        view.getLayoutParams().width = (int) value;
        view.requestLayout();
    }
}
