package com.bi.minivideo.main.camera.edit;

/**
 * A playback callback that only follows the progress of the preview (the edit screen's cover frame
 * capture); the other playback events are ignored.
 */
public abstract class ProgressListener2 implements PlaybackCallback {
    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onPrepared() {
    }
}
