/*
 * Video player view for material previews that forwards taps and playback events to hooks supplied
 * from outside. Taps on the start button, error image and texture area go to the view action of
 * the base player. An optional VideoPlayCallback, set through setVideoPlayerViewCallBack, receives
 * play-start notices. When that callback is present it also decides on automatic retry after an
 * error; otherwise the base behavior applies.
 */
package com.ai.fly.biz.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ai.fly.video.VideoPlayCallback;
import com.dralavo.vod.ui.StandardVodView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MaterialPreviewPlayerView extends StandardVodView {
    private VideoPlayCallback videoPlayerViewCallBack;

    public MaterialPreviewPlayerView(@NotNull Context context) {
        this(context, null);
    }

    public MaterialPreviewPlayerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with defStyleAttr 0, and the loading indicator is made
     * visible right after construction.
     */
    public MaterialPreviewPlayerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getPbLoadingView() != null) {
            getPbLoadingView().setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        if (v == getStartView()) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
        } else if (v == getErrorImageView()) {
            if (getViewAction() != null) {
                getViewAction().onErrorClick(getErrorImageView());
            }
        } else if (v == getTextureParent()) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
            if (getViewAction() != null) {
                getViewAction().onTextureClick(getTextureParent());
            }
        }
    }

    @Override
    public boolean onErrorAutoRetry(@NotNull String osd, int name, int arg) {
        return videoPlayerViewCallBack == null ? super.onErrorAutoRetry(osd, name, arg) :
                videoPlayerViewCallBack.handlePlayEvent(osd, name, arg);
    }

    @Override
    public void onVideoPause() {
        // The start button is shown again after the base class has handled the pause.
        super.onVideoPause();
        if (getStartView() != null) {
            getStartView().setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        if (videoPlayerViewCallBack != null) {
            videoPlayerViewCallBack.onVideoStart();
        }
    }

    public void setVideoPlayerViewCallBack(VideoPlayCallback videoPlayerViewCallBack) {
        this.videoPlayerViewCallBack = videoPlayerViewCallBack;
    }
}
