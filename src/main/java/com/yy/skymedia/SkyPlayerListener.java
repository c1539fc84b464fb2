package com.yy.skymedia;

import android.view.TextureView;

/**
 * The callbacks of SkyEditPlayerTextureView: completion, play state and progress, as
 * SkyEditPlayerView has them for itself.
 */
public interface SkyPlayerListener {

    /**
     * PlayerState
     */
    enum PlayState {
        Pause,
        Playback
    }

    interface OnCompletionListener {
        void onCompletion(TextureView sender);
    }

    interface OnPlayStateListener {
        void onPlayStateChanged(TextureView sender, PlayState newState);
    }

    interface OnProgressListener {
        /**
         * @param progress defined progress time
         * @param total defined a total time
         */
        void onProgress(double progress, double total);
    }
}
