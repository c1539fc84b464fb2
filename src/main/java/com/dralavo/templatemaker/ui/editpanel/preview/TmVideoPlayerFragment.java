/*
 * Wraps a BaseVideoView for preview playback and passes player events on to PlayerListener
 * objects. playingFlag holds the playing state: setPlayingState updates it, notifies listeners and
 * starts a 30 ms progress tick on a main-looper handler. That tick reports the position and loops
 * back to 0 once loopEndMs is passed. Many player calls use videoView without a null check, so
 * they need onViewCreated to have run. onPause pauses and remembers to resume, onResume restarts,
 * and onDestroy stops playback and clears all pending handler work.
 */
package com.dralavo.templatemaker.ui.editpanel.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.biz.base.BizBaseFragment;
import com.dralavo.templatemaker.R;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.svplayer.MediaPlayer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 预览视频播放，包括属性值读写和播放器底层api调用
 */
public class TmVideoPlayerFragment extends BizBaseFragment {

    /**
     * Takes effect only above 0 and only while loopPlay is true. At -1, looping relies on the
     * completion message instead.
     */
    public long loopEndMs = -1;
    /**
     * Bound to the main looper, so the progress tick and the posted error handling run on the UI
     * thread.
     */
    public Handler handler;
    public BaseVideoView videoView;
    public boolean rotateEnabled;

    public FrameLayout rootLayout;
    public boolean loopPlay;
    /**
     * When true, the next forceResume skips starting and then clears the flag, so only one resume
     * is skipped.
     */
    public boolean skipResume = false;

    /**
     * Reflects only what setPlayingState and the error message set; the player is never queried
     * for it.
     */
    public AtomicBoolean playingFlag = new AtomicBoolean(false);

    public String videoPath = "";
    /** 播放状态与进度的监听 */
    public List<PlayerListener> listeners = new LinkedList<>();
    /**
     * Set by onPause only when it interrupts playback; onResume uses it once and clears it.
     */
    public boolean resumeAfterPause;

    public TmVideoPlayerFragment() {
        // Rotation starts enabled, so onViewCreated turns it on unless setRotateEnabled(false) ran
        // before.
        rotateEnabled = true;
        handler = new Handler(Looper.getMainLooper());
    }

    public void addListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        // The tick starts only when the first listener arrives; later listeners join the tick that
        // is already running.
        boolean isEmptyFormer = listeners.isEmpty();
        listeners.add(listener);
        if (isEmptyFormer) {
            startProgressTicker();
        }
    }

    /** 获取当前播放位置 */
    public int getCurrentPosition() {
        return videoView.getCurrentVideoPostion();
    }

    public int getAudioFrequencyData(float[] buff, int bins) {
        if (videoView != null) {
            return videoView.audioFrequencyData(buff, bins);
        }
        // Integer.MIN_VALUE is returned when no view exists yet.
        return Integer.MIN_VALUE;
    }

    public void enableAudioFrequency(boolean enable) {
        if (videoView != null) {
            videoView.enableAudioFrequencyCalculate(enable);
        }
    }

    public void forceResume() {
        Log.i("BaseVideoPreview", "forceResume");
        try {
            // The flag is reset whether or not start ran, and any exception from the view is only
            // printed.
            if (!skipResume) {
                videoView.start();
                setPlayingState(true);
            }
            skipResume = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 当前时间重置为0，并播放。 */
    public void forceStart() {
        Log.i("BaseVideoPreview", "forceStart");
        videoView.seekTo(0);
        videoView.start();
        setPlayingState(true);
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public String getVideoPath() {
        return videoPath;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public final void startProgressTicker() {
        // Removing first keeps at most one pending tick, so repeated calls never speed up
        // reporting.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 30);
    }

    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling once playback is not playing; setPlayingState(true) or
            // the completion message restarts it.
            if (!isPlaying()) {
                Log.i("BaseVideoPreview", "onProgress but not playing");
                return;
            }
            int pos = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (PlayerListener l : listeners) {
                l.onProgress(pos, duration);
            }
            // Manual loop example: with loopEndMs 5000 and pos 5010, the view pauses, seeks to 0
            // and starts again while playingFlag stays true.
            if (loopPlay && loopEndMs > 0 && pos >= loopEndMs) {
                videoView.pause();
                videoView.seekTo(0);
                videoView.start();
            }
            // Reposts every 30 ms, about 33 reports a second, for as long as playback is playing.
            handler.postDelayed(this, 30);
        }
    };

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
        // Ticking stops once no listeners remain.
        if (listeners.isEmpty()) {
            handler.removeCallbacks(progressTicker);
        }
    }

    public void setSyncBehavior(int behavior) {
        Log.i("BaseVideoPreview", "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public final void setPlayingState(boolean playing) {
        // Set before listeners are notified, so a listener that calls isPlaying sees the new
        // state.
        playingFlag.set(playing);
        if (playing) {
            for (PlayerListener l : listeners) {
                l.onPlay();
            }
            startProgressTicker();
        } else {
            for (PlayerListener l : listeners) {
                l.onPaused();
            }
        }
    }

    public void setRotateEnabled(boolean enabled) {
        Log.i("BaseVideoPreview", "setRotateEnabled:" + enabled);
        rotateEnabled = enabled;
        // The flag is kept even without a view, so onViewCreated can apply it later.
        if (videoView != null) {
            videoView.enableRotate(enabled);
        }
    }

    public void setLayoutMode(int mode) {
        videoView.setLayoutMode(mode);
    }

    public int getDuration() {
        Log.i("BaseVideoPreview", "getDuration");
        return videoView.getDuration();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_tm_video_player;
    }

    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Log.e("BaseVideoPreview", "setVideoPath videoPath is empty");
            return;
        }
        // Looks for model/of_face beside the video; for example, /a/b/clip.mp4 checks
        // /a/b/model/of_face.
        File ofModel = new File(new File(videoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        if (ofModel.exists()) {
            videoView.setOFModelPath(ofModel.getPath());
        }
        videoView.setVideoPath(videoPath);
        this.videoPath = videoPath;
        // Both listeners are attached after the path, and again on every call.
        videoView.setMediaPlayerListener(message -> {
            handleMediaMessage(message);
        });
        videoView.setOnRenderStartListener((mp) -> {
            onRenderStart(mp);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the rotation enabled there is turned off here.
        setLayoutMode(1);
        setSyncBehavior(1);
        setRotateEnabled(false);
        setLoopPlay(true);
        videoView.setBackGroundColor(1044480);
        videoView.setFaceMeshAvatarCallBack(this::notifyFaceMesh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaseVideoPreview", "onDestroy");
        if (progressTicker != null) {
            handler.removeCallbacks(progressTicker);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        // Also drops any posted error handling and pending tick, not just progressTicker.
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyFaceMesh() {
        for (PlayerListener l : listeners) {
            l.onFaceMesh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BaseVideoPreview", "onPause");
        // Only remembers to resume when it was actually playing, so a paused video stays paused
        // after returning.
        if (isPlaying()) {
            resumeAfterPause = true;
            pause();
        }
        // Pending ticks are cleared; forceResume restarts them through setPlayingState unless
        // skipResume is set.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BaseVideoPreview", "onResume");
        if (resumeAfterPause) {
            forceResume();
            resumeAfterPause = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (FrameLayout) view;
        videoView = view.findViewById(R.id.preview_video);
        // Uses the flag as set before the view existed; the default is true.
        if (rotateEnabled) {
            videoView.enableRotate(rotateEnabled);
            videoView.setRotateDirection(true);
        }
    }

    public void setLoopPlay(boolean enabled) {
        Log.i("BaseVideoPreview", "setLoopPlay loop:" + enabled);
        loopPlay = enabled;
    }

    public void pause() {
        Log.i("BaseVideoPreview", "pause");
        videoView.pause();
        setPlayingState(false);
    }

    public void renderLastFrame() {
        videoView.renderLastFrame();
    }

    public void seekTo(long ms) {
        Log.i("BaseVideoPreview", "seekTo time:" + ms);
        videoView.seekTo((int)ms);
    }

    public void setVideoFilter(VideoProcessor processor) {
        videoView.setVFilters(processor);
    }

    public boolean isPlaying() {
        return playingFlag.get();
    }

    public void setVolume(float videoVolume, float musicVolume) {
        videoView.setVideoVolume(videoVolume);
        videoView.setBackgroundMusicVolume(musicVolume);
    }

    private void handleMediaMessage(Message message) {
        // Only codes 3, 4 and -1 act, and the others only log the name shown.
        switch (message.what) {
            case 3:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (PlayerListener l : listeners) {
                    l.onPrepared();
                }
                break;
            case 1:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 5:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 2:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 4:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // On completion the tick restarts. If still playing, looping starts the view again
                // without touching the flag; otherwise playback is marked stopped.
                startProgressTicker();
                if (playingFlag.get()) {
                    if (loopPlay) {
                        videoView.start();
                    } else {
                        setPlayingState(false);
                    }
                }
                break;
            case 6:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 7:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case -1:
                Log.i("BaseVideoPreview", "MediaPlayerListener.MSG_PLAY_ERROR");
                // The flag is cleared at once, then listeners get onPaused later through the
                // main-thread handler.
                if (playingFlag.get()) {
                    playingFlag.set(false);
                }
                this.handler.post(() -> {
                    onPlaybackError();
                });
                break;
            default:
                break;
        }
    }

    private void onPlaybackError() {
        setPlayingState(false);
    }

    private void onRenderStart(MediaPlayer mp) {
        Log.i("BaseVideoPreview", "onRenderStart");
        for (PlayerListener l : listeners) {
            l.onRenderStart();
        }
    }

    /**
     * onProgress receives the position and duration from the view every 30 ms while playing, and
     * onPaused also fires after a playback error.
     */
    public interface PlayerListener {

        void onRenderStart();
        void onPlay();
        void onProgress(long ms, long total);
        void onPaused();
        void onFaceMesh();
        void onPrepared();
    }
}
