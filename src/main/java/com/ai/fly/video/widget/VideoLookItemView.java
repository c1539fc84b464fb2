/*
 * A StandardVodView whose only addition is an optional VideoPlayCallback for playback errors. When
 * one is set, onErrorAutoRetry passes the source, error code and error count to its
 * handlePlayEvent and returns that answer. Without one, the parent's retry handling runs.
 */
package com.ai.fly.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ai.fly.video.VideoPlayCallback;
import com.dralavo.vod.ui.StandardVodView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoLookItemView extends StandardVodView {

    private VideoPlayCallback videoPlayerViewCallBack;

    public VideoLookItemView(@NotNull Context context) {
        this(context, null);
    }

    public VideoLookItemView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLookItemView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Passing null brings back the parent's default error retry.
     */
    public void setVideoPlayerViewCallBack(VideoPlayCallback videoPlayerViewCallBack) {
        this.videoPlayerViewCallBack = videoPlayerViewCallBack;
    }

    @Override
    public boolean onErrorAutoRetry(@NotNull String source, int errorCode, int errorTimes) {
        // The callback's boolean fully replaces the parent's retry decision.
        if (videoPlayerViewCallBack == null)
            return super.onErrorAutoRetry(source, errorCode, errorTimes);
        else
            return videoPlayerViewCallBack.handlePlayEvent(source, errorCode, errorTimes);
    }
}
