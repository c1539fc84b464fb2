/*
 * Hosts a child BaseVideoPreviewFragment, looked up by tag in onViewCreated, and exposes its
 * playback, seeking, audio, filter and listener controls to callers. Apart from the lifecycle
 * callbacks and the watermark button, each method forwards straight to that child, sometimes to a
 * child method with a different name. Only setErrorListener, setLooping, setAutoPlay, setMuted and
 * readFrameData check for a missing child. The other forwarding methods dereference it directly,
 * so they need onViewCreated to have found the child first.
 */
package com.yy.bi.videoeditor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.interfaces.VeServices;

import app.log.Logger;
import preview.PreviewListener;
import preview.VideoPreviewer;

/**
 * 封装的视频预览 Fragment。
 */
public class VideoPreviewFragment extends VEBaseFragment implements VideoPreviewer {

    /**
     * Null until onViewCreated runs, and still null afterwards if findFragmentByTag finds no child
     * with that tag.
     */
    public BaseVideoPreviewFragment previewFragment;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_editor_video_preview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped through the child when this fragment is destroyed, the same call
        // that stop() makes.
        previewFragment.stopPlaying();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager()
                .findFragmentByTag("base_video_preview_fragment");
    }

    public int getCurrentPosition() {
        return previewFragment.getPlaybackView().getCurrentVideoPostion();
    }

    public VideoProcessor getVideoFilter() {
        return previewFragment.getVideoFilter();
    }

    /**
     * 跳转到某个时间戳
     */
    public void seekTo(long pos) {
        // The int cast keeps only the low 32 bits of pos, so values above Integer.MAX_VALUE wrap
        // around.
        previewFragment.seekTo((int) pos);
    }

    public void setAudioVolume(int id, float volume) {
        previewFragment.setAudioVolume(id, volume);
    }

    /**
     * Does nothing until the view exists, or when the watermark service returns no container view.
     * When visible, the whole layout is shown and clickable with the given listener; when hidden,
     * it is set to GONE and its listener is cleared.
     */
    public void setWatermarkBtnVisible(boolean visible, View.OnClickListener onClickListener) {
        View view = getView();
        if (view == null) {
            return;
        }
        ViewGroup watermarkLayout = view.findViewById(R.id.watermarkLayout);
        View waterView = VeServices.getInstance().getWatermark().createContainerView(watermarkLayout);
        if (waterView == null) {
            return;
        }

        // A view that already has a parent is not added again; ViewGroup.addView throws for a
        // child that already has a parent.
        if (waterView.getParent() == null) {
            watermarkLayout.addView(waterView);
        }

        if (visible) {
            watermarkLayout.setVisibility(View.VISIBLE);
            watermarkLayout.setOnClickListener(onClickListener);
        } else {
            watermarkLayout.setVisibility(View.GONE);
            watermarkLayout.setOnClickListener(null);
        }
    }

    public void setVideoFilter(VideoProcessor filter) {
        previewFragment.setVideoFilter(filter);
    }

    public void setPreviewListener(PreviewListener listener) {
        // Adds rather than replaces, so each call registers one more listener with the child.
        previewFragment.addListener(listener);
    }

    public void setCompletionListener(PreviewListener listener) {
        // Removes the given listener from the child, undoing an earlier setPreviewListener made
        // with the same object.
        previewFragment.removeListener(listener);
    }

    public void setAudioFilePath(String filePath) {
        // Passes the path to the child's loadCover.
        previewFragment.loadCover(filePath);
    }

    public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    public void setLoopPlay(boolean b) {
        previewFragment.setLoopPlay(b);
    }

    public void setMediaInfoListener(SampleExtraInfoListener listener) {
        previewFragment.getPlaybackView().setMediaInfoRequireListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        if (previewFragment != null) {
            previewFragment.setErrorListener(listener);
        }
    }

    public void prepare() {
        // Only calls the child's disableAudioCache.
        previewFragment.disableAudioCache();
    }

    public void pause() {
        previewFragment.pause();
    }

    public void start() {
        previewFragment.start();
    }

    public void resume() {
        previewFragment.resume();
    }

    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    public int getDuration() {
        return previewFragment.getDuration();
    }

    public void stop() {
        previewFragment.stopPlaying();
    }

    public void releasePlayer() {
        // Calls the child's forceResume.
        previewFragment.forceResume();
    }

    public void setLooping(boolean b) {
        if (previewFragment != null) {
            // Forwards the flag to setOperatorHidden, and skips the call when there is no child.
            previewFragment.setOperatorHidden(b);
        }
    }

    public void setAutoPlay(boolean b) {
        if (previewFragment != null) {
            // Forwards the flag to setRotateEnabled when the child exists.
            previewFragment.setRotateEnabled(b);
        }
    }

    public void reset() {
        // Calls the child's forceStart.
        previewFragment.forceStart();
    }

    public void setMuted(boolean b) {
        if (previewFragment != null) {
            // Forwards the flag to enableAudioFrequency when the child exists.
            previewFragment.enableAudioFrequency(b);
        }
    }

    public void setVideoPath(String path) {
        // TextUtils.isEmpty covers both null and zero-length paths; such calls are only logged and
        // never reach the child.
        if (TextUtils.isEmpty(path)) {
            Logger.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }

        Logger.i("VideoPreviewFragment", "videoPath : " + path);

        previewFragment.setVideoPath(path);
    }

    public BaseVideoView getVideoView() {
        return previewFragment.getPlaybackView();
    }

    public void stopRepeatRender() {
        previewFragment.stopRepeatRender();
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return previewFragment.getPlayerFilterSession();
    }

    public int clipVideo(String resourcePath, long startTimeMs, long endTimeMs, boolean loop, long fadeInTimeMs) {
        // Forwards all five arguments to the child's addAudioFile and returns its int result as
        // is.
        return previewFragment.addAudioFile(resourcePath, startTimeMs, endTimeMs, loop, fadeInTimeMs);
    }

    public void setClipVisible(int id, boolean visible) {
        // Forwards the id and flag to the child's removeAudio.
        previewFragment.removeAudio(id, visible);
    }

    public int readFrameData(float[] audioData, int sampleTimeMs) {
        if (previewFragment != null) {
            return previewFragment.getAudioFrequencyData(audioData, sampleTimeMs);
        }

        // Integer.MIN_VALUE marks that no child was available to fill audioData.
        return Integer.MIN_VALUE;
    }

    public void setStartTime(long startTimeMs) {
        // Forwards the value to the child's setLoopDuration.
        previewFragment.setLoopDuration(startTimeMs);
    }

}
