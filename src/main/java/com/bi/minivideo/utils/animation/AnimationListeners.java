/*
 * Callback interfaces for the animation helpers: start and stop notifications, and a per-value
 * view updater.
 */
package com.bi.minivideo.utils.animation;

import android.view.View;

public class AnimationListeners {
    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }

    public interface ViewUpdater<V extends View> {
        void update(final V view, final float value);
    }
}
