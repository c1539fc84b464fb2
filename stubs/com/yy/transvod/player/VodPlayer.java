/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.player;

import android.content.Context;
import android.view.TextureView;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A player that decodes nothing: it keeps its source, position and state, and tells the state
 * listener of each change (1 idle, 2 ready, 4 playing, 5 paused).
 */
public class VodPlayer {
    private static final AtomicInteger nextUid = new AtomicInteger(1);

    private final int uid = nextUid.getAndIncrement();
    private final AtomicInteger playId = new AtomicInteger();
    private final TextureView playerView;
    private DataSource dataSource;
    private long position;
    private int state = 1;
    private OnPlayerStateUpdateListener stateListener;

    public VodPlayer(Context context, PlayerOptions options) {
        playerView = new TextureView(context);
    }

    public Object getPlayerView() {
        return playerView;
    }

    public int getPlayerUID() {
        return uid;
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
        position = 0;
        changeState(2);
    }

    public String getPlayingUrl() {
        return dataSource != null ? dataSource.getUrl() : null;
    }

    /** Starts playing and returns the id of this play session. */
    public int start() {
        changeState(4);
        return playId.incrementAndGet();
    }

    public void pause() {
        changeState(5);
    }

    public void resume() {
        changeState(4);
    }

    public void stop() {
        position = 0;
        changeState(1);
    }

    public void release() {
        stop();
        dataSource = null;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Always 0 in this stub, since it loads no media; the SDK's player reports the length of the
     * media it has opened.
     */
    public long getDuration() {
        return 0;
    }

    public void setNumberOfLoops(int loops) {
    }

    public void setDisplayMode(int mode) {
    }

    public void setVolume(int volume) {
    }

    private void changeState(int newState) {
        int oldState = state;
        state = newState;
        if (stateListener != null && oldState != newState) {
            stateListener.onPlayerStateUpdate(this, newState, oldState);
        }
    }

    public void setOnPlayerStateUpdateListener(OnPlayerStateUpdateListener listener) {
        stateListener = listener;
    }

    /**
     * This setter and every other listener setter below drop their listener in this stub, so no
     * loading, position, info, completion, first-frame, quality or error events ever arrive. Only
     * the state listener is kept. The SDK's player calls these listeners as playback runs.
     */
    public void setOnPlayerLoadingUpdateListener(OnPlayerLoadingUpdateListener listener) {
    }

    public void setOnPlayerPlayPositionUpdateListener(OnPlayerPlayPositionUpdateListener listener) {
    }

    public void setOnPlayerCachePositionUpdateListener(OnPlayerCachePositionUpdateListener listener) {
    }

    public void setOnPlayerInfoListener(OnPlayerInfoListener listener) {
    }

    public void setOnPlayerPlayCompletionListener(OnPlayerPlayCompletionListener listener) {
    }

    public void setOnPlayerFirstVideoFrameShowListener(OnPlayerFirstVideoFrameShowListener listener) {
    }

    public void setOnPlayerAVExtraInfoListener(Executor executor, OnPlayerAVExtraInfoListener listener) {
    }

    public void setOnPlayerNetRequestStatusListener(OnPlayerNetRequestStatusListener listener) {
    }

    public void setOnPlayerQualityMonitorListener(OnPlayerQualityMonitorListener listener) {
    }

    public void setOnPlayerVideoPlayStatChangedListener(OnPlayerVideoPlayStatChangedListener listener) {
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
    }
}
