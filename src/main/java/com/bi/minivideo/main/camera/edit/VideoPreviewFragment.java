/*
 * Exposes the edit screen's video player through VideoPlayerControl by forwarding each call to a
 * child BaseVideoPreviewFragment found by the tag "base_video". The child is looked up in
 * onViewCreated, so forwarded calls need the view to exist first; only takeScreenShot checks for a
 * missing child. When the AdjustFrameLayout container reports a new size with a positive height,
 * the activity's touch area is refreshed after a 500 ms delay on the activity's main handler.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.yy.mobile.util.log.MLog;

import screenshot.ScreenShotListener;

import player.VideoPlayerControl;

/**
 * 视频预览组件Fragment
 *
 */
public class VideoPreviewFragment extends EditFragment implements VideoPlayerControl {

    /**
     * Null until onViewCreated; it is taken from the child fragment manager, so a fragment with
     * the tag "base_video" must be present there by then.
     */
    public BaseVideoPreviewFragment basePreviewFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_video_preview, container, false);
        AdjustFrameLayout adjustContainer = inflate.findViewById(R.id.edit_adjust_container);
        adjustContainer.setOnSizeChangedListener((w, h) -> onLayoutSizeChanged(w, h));
        return inflate;
    }

    private void onLayoutSizeChanged(int w, int h) {
        // A height of zero or less schedules nothing.
        if (h > 0) {
            scheduleLayoutRefresh(w, h);
        }

    }

    /**
     * Lets the edit activity recompute its touch area against the laid-out preview.
     */
    private void notifyEditorReady() {
        getEditActivity().updateTouchArea();
    }

    @Override
    public void setVideoSpeed(float indexSpeed) {
        basePreviewFragment.getVideoView().setPlaybackSpeed(indexSpeed);
    }

    @Override
    public void addListener(PlaybackCallback callback) {
        // The child holds the listeners, so a listener registered here receives the child's play,
        // pause, progress, completion and prepared events.
        basePreviewFragment.addListener(callback);
    }

    @Override
    public int getVideoVolume() {
        return basePreviewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public void setPlayPosition(int position) {
        basePreviewFragment.getVideoView().seekTo(position);
    }

    public int playVideo(String source, long playTime, long timeLength, boolean isLooping, long playId) {
        return basePreviewFragment.addAudioFileToPlay(source, playTime,
                timeLength, isLooping, playId);
    }

    @Override
    public void setRecordListener(SampleExtraInfoListener sampleExtraInfoListener) {
        basePreviewFragment.getVideoView().setMediaInfoRequireListener(sampleExtraInfoListener);
    }

    public View getPlayerView() {
        return basePreviewFragment.getVideoView();
    }

    public void setMusicPath(String musicPath) {
        basePreviewFragment.setCoverImage(musicPath);
    }

    public void setLayoutMode(int layoutMode) {
        MLog.info("VideoPreviewFragment", "set layout mode " + layoutMode);
        basePreviewFragment.setLayoutMode(layoutMode);
    }

    /**
     * A null or empty path is only logged as a warning, and the current video is left as it is.
     */
    public void setVideoPath(@Nullable String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
        } else {
            MLog.debug("VideoPreviewFragment", "videoPath : %s", videoPath);
            basePreviewFragment.setVideoPath(videoPath);
        }

    }

    @Override
    public int addMagicAudioToPlay(int type, String[] magicList) {
        return basePreviewFragment.addMagicAudioToPlay(type, magicList);

    }

    @Override
    public void removeMagicAudio(int audioId) {
        basePreviewFragment.removeAudio(audioId);
    }

    @Override
    public void setVolume(float musicVolume, float videoVolume) {
        // The first argument is applied as the video volume and the second as the background music
        // volume.
        basePreviewFragment.getVideoView().setVideoVolume(musicVolume);
        basePreviewFragment.getVideoView().setBackgroundMusicVolume(videoVolume);
    }

    @Override
    public void startRepeatRender() {
        basePreviewFragment.startRepeatRender();
    }

    @Override
    public void stopPlayAudio(int type, int fadeOut) {
        basePreviewFragment.stopPlayAudio(type, fadeOut);
    }

    @Override
    public void stopRepeatRender() {
        basePreviewFragment.stopRepeatRender();
    }

    @Override
    public void takeScreenShot(ScreenShotListener screenshotListener, float scaleRatio) {
        // The only forwarded call that tolerates a missing child; before onViewCreated, the
        // request is dropped and the listener is never called.
        if (basePreviewFragment != null) {
            basePreviewFragment.takeScreenShot(screenshotListener, scaleRatio);
        }
    }

    @Override
    public String getAudioFilePath() {
        return basePreviewFragment.getAudioFilePath();
    }

    @Override
    public RectF getCurrentVideoRect() {
        return basePreviewFragment.getCurrentVideoRect();
    }

    @Override
    public int getDuration() {
        return basePreviewFragment.getDuration();
    }

    @Override
    public boolean haveMicAudio() {
        return basePreviewFragment.haveMicAudio();
    }

    @Override
    public boolean isPlaying() {
        return basePreviewFragment.isPlaying();
    }

    @Override
    public PlayerFilterSessionWrapper getFilterChain() {
        return basePreviewFragment.getFilterSession();
    }

    @Override
    public void setAudioVolume(int type, float audioVolume) {
        basePreviewFragment.setAudioVolume(type, audioVolume);
    }

    @Override
    public void setBackgroundMusicVolume(float volume) {
        basePreviewFragment.getVideoView().setBackgroundMusicVolume(volume);
    }

    @Override
    public void setVideoFilter(VideoProcessor videoFilter) {
        basePreviewFragment.setVideoFilter(videoFilter);
    }

    @Override
    public void setVideoVolume(float videoVolume) {
        basePreviewFragment.getVideoView().setVideoVolume(videoVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        basePreviewFragment.setLoopPlay(looping);
    }

    @Override
    public void seekTo(long progress) {
        // The position is narrowed to int before seeking, so it must fit in an int.
        basePreviewFragment.seekTo((int) progress);
    }

    @Override
    public void pause() {
        basePreviewFragment.pause();
    }

    @Override
    public void start() {
        basePreviewFragment.start();
    }

    @Override
    public void resume() {
        basePreviewFragment.resume();
    }

    @Override
    public void removeListener(PlaybackCallback playbackCallback) {
        basePreviewFragment.removeListener(playbackCallback);
    }

    @Override
    public void renderLastFrame() {
        basePreviewFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the tagged fragment is a BaseVideoPreviewFragment; if none is found,
        // the listener call below throws a NullPointerException.
        basePreviewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        // Registers a listener whose callbacks all do nothing.
        basePreviewFragment.addListener(new PlaybackCallback() {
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

            @Override
            public void onProgress(long progress, long max) {

            }
        });
    }

    @Override
    public void showFragment() {
    }

    @Override
    public void hideFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gets the activity-scoped EffectViewModel through the shared factory, which creates it if
        // it does not exist yet.
        EffectViewModel effectModel = ViewModelProviders.of(getEditActivity(), MainViewModelFactory.getInstance()).get(EffectViewModel.class);
    }

    /**
     * Each size change posts its own delayed task; w and h are not passed on.
     */
    public final void scheduleLayoutRefresh(int w, int h) {
        getEditActivity().mainHandler.postDelayed(() -> notifyEditorReady(), 500);
    }
}
