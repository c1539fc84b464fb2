/*
 * Callbacks for playback state changes and for playback completion.
 */
package com.yy.bi.videoeditor.ui;

public interface PlaybackListener {
    void onPlayingChanged(boolean isPlaying);
    void onCompleted();
}
