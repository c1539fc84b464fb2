/*
 * Holds one MediaPlayer with its path and prepared listener, and offers reset, play or pause, and
 * a chainable seek.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.log.MLog;

public class TimerAudioPlayerHelper {

    /**
     * 音频播放器
     */
    public MediaPlayer player;
    public String path;
    public MediaPlayer.OnPreparedListener preparedListener;

    public String getPath() {
        return path;
    }

    /**
     * Stops and releases the player and drops it, then clears the listener and the path.
     */
    public void reset() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }
        path = "";
    }

    /**
     * Passing true starts playback without any check; passing false pauses only while the player
     * is playing.
     */
    public void playOrPause(boolean ifPlay) {
        if (player != null) {
            if (ifPlay) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Negative positions are ignored, and any Throwable is logged instead of thrown; the method
     * returns this so calls can be chained.
     */
    public TimerAudioPlayerHelper seekTo(int milliseconds) {
        try {
            if (player != null && milliseconds >= 0) {
                player.seekTo(milliseconds);
            }
        } catch (Throwable e) {
            MLog.error("TimerAudioPlayerHelper", "getDuration exception = " + e);
        }
        return this;
    }

}
