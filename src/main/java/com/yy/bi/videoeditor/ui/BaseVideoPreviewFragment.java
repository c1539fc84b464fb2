/*
 * Wraps a BaseVideoView in a preview fragment with a cover image, a play/pause overlay and a list
 * of PlaybackListeners. onViewCreated finds the views; onActivityCreated reads the argument bundle
 * to set the path, a VideoProcessor with background music, the cover, layout mode and sync
 * behavior, then calls start, which plays only once userStarted is true. Taps on the video, cover
 * or operator container toggle pause and resume, and setPlayingState updates the flag, the
 * controls and the listeners. While playing, progressTask reposts itself every 30 ms to report
 * position and to loop, and onPause/onResume stop playback and bring it back through
 * resumePending.
 */
package com.yy.bi.videoeditor.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.process.FaceMeshAvatarCallBack;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.widget.VePlayButton;

import app.log.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.yy.bi.videoeditor.ui.PlaybackListener;

public class BaseVideoPreviewFragment extends VEBaseFragment implements View.OnClickListener {
    /**
     * onViewCreated applies this only when true; setRotateEnabled also pushes the value to an
     * existing view.
     */
    public boolean rotateEnabled = true;
    public FrameLayout rootLayout;
    public BaseVideoView videoView;
    public View operatorContainer;
    public TextView startTips ;
    public VePlayButton playButton;
    public ImageView coverImage;
    /**
     * Adding the first listener starts progress polling and removing the last one cancels it.
     */
    public List<PlaybackListener> listeners = new LinkedList<>();
    /**
     * start and resume return early until a tap on the video, cover or operator container sets
     * this; updateControls also uses it to decide whether the start tips show.
     */
    public boolean userStarted = false;
    /**
     * When true, updateControls leaves the operator container's visibility alone.
     */
    public boolean operatorHidden = false;
    /**
     * Stops without reposting when not playing; setPlayingState(true) and addListener post it
     * again through scheduleProgressUpdate.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                Logger.i("BaseVideoPreviewFragment", "onProgress but not playing");
                return;
            }
            int time = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (PlaybackListener listener : listeners) {
                listener.onProgress(time, duration);
            }
            // With loopPlay on and loopDuration 5000, a position of 5030 pauses, rewinds to 0 and
            // restarts; loopDuration of -1 skips this, leaving looping to the completion message.
            if (loopPlay && loopDuration > 0 && time >= loopDuration) {
                videoView.pause();
                videoView.seekTo(0);
                videoView.start();
            }

            getHandler().postDelayed(this, 30);
        }
    };
    public boolean loopPlay;
    public VideoProcessor videoFilter;
    public final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * Set by onPause only when it paused running playback, so onResume restarts just that case.
     */
    public boolean resumePending;
    /**
     * Set when a tap pauses and cleared by setPlayingState(true); forceResume skips restarting
     * while it is set and then clears it.
     */
    public boolean pausedManually = false;
    public long loopDuration = -1;

    /**
     * Only the prepared (3), completed (4) and error (-1) codes act, as the log text names them;
     * the others are just logged.
     */
    private void handleMediaMessage(Message message) {
        switch (message.what) {
            case 1:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 2:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 6:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 5:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 7:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case 3:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (PlaybackListener listener : listeners) {
                    listener.onPrepared();
                }
                break;
            case 4:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // If still marked playing at completion, loopPlay restarts from wherever the
                // player now is, otherwise the state flips to paused and listeners get
                // onPlayPause.
                scheduleProgressUpdate();
                if (playing.get()) {
                    if (loopPlay) {
                        videoView.start();
                    } else {
                        setPlayingState(false);
                    }
                }
                break;
            case -1:
                Logger.i("BaseVideoPreviewFragment", "MediaPlayerListener.MSG_PLAY_ERROR");
                // The flag is cleared at once, while the control and listener update is posted to
                // the handler.
                if (playing.get()) {
                    playing.set(false);
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayingState(false);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Listeners hear onRenderStart at once, but the cover is hidden and its drawable dropped only
     * 80 ms later.
     */
    private void onRenderStart(MediaPlayer mp) {
        Logger.i("BaseVideoPreviewFragment", "onRenderStart");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.INVISIBLE);
                coverImage.setImageDrawable(null);
            }
        }, 80);

        for (PlaybackListener playbackListener : this.listeners) {
            playbackListener.onRenderStart();
        }
    }

    public int addAudioFile(String audioFilePath, long audioSegStart, long audioSegDuration, boolean useOriginalVideoAudio, long delTime) {
        return videoView.addAudioFileToPlay(audioFilePath, audioSegStart, audioSegDuration, useOriginalVideoAudio, delTime);
    }

    public void addListener(PlaybackListener listener) {
        if (listener == null) {
            return;
        }
        // Polling is started only for the first listener, since with any listeners already present
        // it is scheduled by the playing state.
        boolean scheduled = listeners.isEmpty();
        listeners.add(listener);
        if (scheduled) {
            scheduleProgressUpdate();
        }
    }

    /**
     * Integer.MIN_VALUE marks that no video view exists yet.
     */
    public int getAudioFrequencyData(float[] frequencies, int sampleSize) {
        if (videoView != null) {
            return videoView.audioFrequencyData(frequencies, sampleSize);
        }
        return Integer.MIN_VALUE;
    }

    public void disableAudioCache() {
        videoView.disableMagicAudioCache();
    }

    public void enableAudioFrequency(boolean enable) {
        if (videoView != null) {
            videoView.enableAudioFrequencyCalculate(enable);
        }
    }

    /**
     * Unlike resume, this ignores userStarted; exceptions from the player are printed, not thrown.
     */
    public void forceResume() {
        Logger.i("BaseVideoPreviewFragment", "forceResume");
        try {
            if (!pausedManually) {
                videoView.start();
                setPlayingState(true);
            }
            pausedManually = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from position 0 regardless of userStarted and hides the cover first.
     */
    public void forceStart() {
        Logger.i("BaseVideoPreviewFragment", "forceStart");
        coverImage.setVisibility(View.INVISIBLE);
        videoView.seekTo(0);
        videoView.start();
        setPlayingState(true);
    }

    public VideoProcessor getVideoFilter() {
        return videoFilter;
    }

    public BaseVideoView getPlaybackView() {
        return videoView;
    }

    /**
     * Removing before posting leaves at most one pending progressTask, so repeated calls do not
     * multiply the 30 ms polling.
     */
    public final void scheduleProgressUpdate() {
        getHandler().removeCallbacks(progressTask);
        getHandler().postDelayed(progressTask, 30);
    }

    public void removeAudio(int audioFileId, boolean deleteFile) {
        videoView.removeAudio(audioFileId, deleteFile);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public int getDuration() {
        Logger.i("BaseVideoPreviewFragment", "getDuration");
        return videoView.getDuration();
    }

    /**
     * With no listeners left there is nothing to report, so polling is cancelled.
     */
    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressTask);
        }
    }

    public void setAvSyncBehavior(int behavior) {
        Logger.i("BaseVideoPreviewFragment", "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    /**
     * Null or blank paths keep the current cover; Glide failures go to the error report instead of
     * being thrown.
     */
    public void loadCover(String coverPath) {
        if (coverPath != null && !coverPath.trim().isEmpty()) {
            try {
                Glide.with(this)
                        .load(coverPath)
                        .placeholder(R.drawable.video_editor_bg_default_cover)
                        .fitCenter()
                        .into(coverImage);
            } catch (Exception e) {
                VeServices.getInstance().getReport().reportError(e);
            }
        }
    }

    /**
     * Passing false does not show the container again; the next updateControls call does.
     */
    public void setOperatorHidden(boolean hidden) {
        operatorHidden = hidden;
        if (hidden) {
            operatorContainer.setVisibility(View.GONE);
        }
    }

    public void setLoopDuration(long duration) {
        Logger.i("BaseVideoPreviewFragment", "setLoopDuration duration:" + duration);
        this.loopDuration = duration;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (videoView != null) {
            videoView.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * Going to true clears pausedManually, tells listeners onPlayStart and restarts polling; going
     * to false tells them onPlayPause, and polling ends at its next run because isPlaying is
     * false.
     */
    public final void setPlayingState(boolean playing) {
        this.playing.set(playing);
        updateControls(playing);
        if (playing) {
            pausedManually = false;
            for (PlaybackListener playbackListener : this.listeners) {
                playbackListener.onPlayStart();
            }
            scheduleProgressUpdate();
        } else {
            for (PlaybackListener playbackListener : this.listeners) {
                playbackListener.onPlayPause();
            }
        }
    }

    public void setRotateEnabled(boolean enabled) {
        Logger.i("BaseVideoPreviewFragment", "setRotateEnabled:" + enabled);
        rotateEnabled = enabled;

        if(videoView != null){
            videoView.enableRotate(enabled);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Default background colour, used when there are no arguments or the key is absent.
        int backGroundColor = -15461356;
        // Without arguments no video, filter or cover is loaded and start is not called; only
        // colours and listeners are set.
        if (args != null) {
            backGroundColor = args.getInt("data_init_video_background", -15461356);
            setVideoPath(args.getString("data_init_video_path"));

            VideoProcessor videoFilter = new VideoProcessor(getContext());
            videoFilter.setBackgroundMusic(args.getString("data_init_music_path"), args
                    .getFloat("data_init_video_rate"), args.getFloat("data_init_music_rate"), args
                            .getInt("data_init_music_start_time"));
            setVideoFilter(videoFilter);
            loadCover(args.getString("data_init_cover_path"));
            setLayoutMode(args.getInt("data_init_music_layout_mode", 1));
            setAvSyncBehavior(args.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            // Does nothing on first creation unless userStarted was already set, so playback
            // normally waits for a tap.
            start();
        }
        videoView.setBackGroundColor(backGroundColor);
        coverImage.setBackgroundColor(backGroundColor);
        videoView.setOnClickListener(this);
        videoView.setFaceMeshAvatarCallBack(new FaceMeshAvatarCallBack() {
            @Override
            public void onFaceMeshAvatarChanged() {
                for (PlaybackListener listener : listeners) {
                    listener.onFaceMeshAvatarChanged();
                }
            }
        });
        coverImage.setOnClickListener(this);
        operatorContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.preview_video
                || id == R.id.preview_cover
                || id == R.id.operator_container) {
            // Set before resume, which returns early until this flag is true.
            userStarted = true;
            if (isPlaying()) {
                pausedManually = true;
                pause();
            } else {
                resume();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_editor_base_video_preview_fragment, container, false);
    }


    @Override
    public void onDestroy() {
        // Stopping playback and clearing the player listeners keeps handleMediaMessage and
        // onRenderStart from running after destruction; the handler queue is then emptied.
        super.onDestroy();
        Logger.i("BaseVideoPreviewFragment", "onDestroy");
        if (progressTask != null) {
            getHandler().removeCallbacks(progressTask);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        if (coverImage != null) {
            coverImage.setImageBitmap(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("BaseVideoPreviewFragment", "onPause");
        // Clearing the whole handler queue also drops progressTask, the delayed cover hiding and
        // any posted error update.
        if (isPlaying()) {
            resumePending = true;
            pause();
        }

        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("BaseVideoPreviewFragment", "onResume");
        if (resumePending) {
            forceResume();
            resumePending = false;
        }
        // Hides the cover if playback is running but the delayed hiding from onRenderStart was
        // dropped when onPause cleared the handler.
        if (playing.get() && coverImage.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.INVISIBLE);
            coverImage.setImageDrawable(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled) {
            videoView.enableRotate(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverImage = view.findViewById(R.id.preview_cover);
        rootLayout = (FrameLayout) view;
        operatorContainer = rootLayout.findViewById(R.id.operator_container);
        playButton = rootLayout.findViewById(R.id.start);
        startTips = view.findViewById(R.id.start_tips);
    }

    public void setLoopPlay(boolean loopPlay) {
        Logger.i("BaseVideoPreviewFragment", "setLoopPlay loop:" + loopPlay);
        this.loopPlay = loopPlay;
    }

    public void setLayoutMode(int layoutMode) {
        videoView.setLayoutMode(layoutMode);
    }

    public void pause() {
        Logger.i("BaseVideoPreviewFragment", "pause");
        videoView.pause();
        setPlayingState(false);
    }

    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Logger.e("BaseVideoPreviewFragment", "setVideoPath videoPath is empty", "");
            return;
        }
        // A video at /a/b/clip.mp4 gives /a/b/model/of_face, which is passed to setOFModelPath
        // only if it exists.
        String filePath = new File(videoPath).getParent() + File.separator + "model" + File.separator + "of_face";
        File of_face = new File(filePath);
        if (of_face.exists()) {
            videoView.setOFModelPath(of_face.getPath());
        }
        videoView.setVideoPath(videoPath);
        // Player listeners are attached on every path change and cleared only in onDestroy.
        videoView.setMediaPlayerListener(message -> handleMediaMessage(message));
        videoView.setOnRenderStartListener(mp -> onRenderStart(mp));
        // A new path shows the cover again unless playback is running.
        if (!playing.get()) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pause clears the playing flag first, so the cover returns; the position is not rewound.
     */
    public void stopPlaying() {
        Logger.i("BaseVideoPreviewFragment", "stop");
        pause();
        if (!playing.get()) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike start, this keeps the current position; it needs userStarted.
     */
    public void resume() {
        if (!userStarted) return;
        coverImage.setVisibility(View.INVISIBLE);
        Logger.i("BaseVideoPreviewFragment", "resume");

        try {
            videoView.start();
            setPlayingState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playing hides the operator container; paused shows it, with the start tips visible only
     * before the first tap.
     */
    public final void updateControls(boolean playing) {
        if (playing) {
            playButton.play();
            if (!operatorHidden){
                operatorContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            playButton.pause();
            if (!operatorHidden){
                operatorContainer.setVisibility(View.VISIBLE);
                if (userStarted) {
                    startTips.setVisibility(View.INVISIBLE);
                } else {
                    startTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The cast keeps the low 32 bits, so positions above Integer.MAX_VALUE would wrap.
     */
    public void seekTo(long progress) {
        Logger.i("BaseVideoPreviewFragment", "seekTo time:" + progress);
        videoView.seekTo((int) progress);
    }

    /**
     * set audio volume
     *
     * @param audioFileId audio id
     * @param volume      volume
     */
    public void setAudioVolume(int audioFileId, float volume) {
        videoView.setAudioVolume(audioFileId, volume);
    }

    public void setVideoFilter(VideoProcessor videoFilter) {
        videoView.setVFilters(videoFilter);
        this.videoFilter = videoFilter;
    }

    /**
     * Always rewinds to 0, unlike resume.
     */
    public void start() {
        if (!userStarted) return;
        coverImage.setVisibility(View.INVISIBLE);
        Logger.i("BaseVideoPreviewFragment", "start");
        videoView.seekTo(0);
        videoView.start();
        setPlayingState(true);
    }

    public void stopRepeatRender() {
        Logger.i("BaseVideoPreviewFragment", "stopRepeatRender");
        videoView.stopRepeatRender();
    }
}
