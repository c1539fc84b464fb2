/*
 * Callbacks a player sends to its listeners when playback starts, pauses, completes, becomes ready
 * or makes progress.
 */
package com.bi.minivideo.main.camera.edit;

public interface PlaybackCallback {
    /**
     * 播放结束监听
     */
    void onPlayComplete();

    /**
     * 播放回调监听
     */
    void onPlay();

    /**
     * 结束播放监听
     */
    void onPause2();

    /**
     * 视频准备完成监听
     */
    void onPrepared();

    /**
     * 播放进度监听
     */
    void onProgress(long progress, long max);
}
