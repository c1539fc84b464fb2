/*
 * Video player view built on StandardVodView that acts as the LikeListener of the
 * LikeGestureMonitorLayout in its own layout. Double taps and long presses are passed on to the
 * listener set through setLickClickListener. A single tap first triggers the player's start and
 * texture click actions, when a texture parent exists, and is then passed on. Playback errors go
 * to the VideoPlayCallback when one is set, and its answer replaces the parent's retry handling.
 */
package com.ai.fly.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ai.fly.video.R;
import com.ai.fly.video.VideoPlayCallback;
import com.dralavo.vod.ui.StandardVodView;
import com.dralavo.vod.ui.VideoBufferLoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreviewVodView extends StandardVodView implements LikeGestureMonitorLayout.LikeListener {

    private LikeGestureMonitorLayout.LikeListener onLikeClickListener;
    private VideoPlayCallback videoPlayerViewCallBack;

    public PreviewVodView(@NotNull Context context) {
        this(context, null, 0);
    }

    public PreviewVodView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVodView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // By the time super returns, the view tree must hold a LikeGestureMonitorLayout with id
        // likeGestureLayout; otherwise the following call fails on null.
        super(context, attrs, defStyleAttr);
        ((LikeGestureMonitorLayout) findViewById(R.id.likeGestureLayout)).setListener(this);
    }

    /**
     * Replaces any earlier listener; null stops all forwarding.
     */
    public void setLickClickListener(LikeGestureMonitorLayout.LikeListener lickClickListener) {
        this.onLikeClickListener = lickClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_preview_vod_layout;
    }

    public void setVideoPlayerViewCallBack(VideoPlayCallback videoPlayerViewCallBack) {
        this.videoPlayerViewCallBack = videoPlayerViewCallBack;
    }

    @Nullable
    @Override
    public VideoBufferLoadingView getBufferLoadingView() {
        return findViewById(R.id.bufferLoadingView);
    }

    @Override
    public void onDoubleClick() {
        if (onLikeClickListener != null) {
            onLikeClickListener.onDoubleClick();
        }
    }

    @Override
    public boolean onLongPress() {
        if (onLikeClickListener != null) {
            return onLikeClickListener.onLongPress();
        }
        return false;
    }

    @Override
    public void onSingleClick() {
        // Both player actions need a texture parent; each one is skipped when there is no view
        // action.
        if (getTextureParent() != null) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
            if (getViewAction() != null) {
                getViewAction().onTextureClick(getTextureParent());
            }
        }
        if (onLikeClickListener != null) {
            onLikeClickListener.onSingleClick();
        }
    }

    @Override
    public boolean onErrorAutoRetry(@NotNull String source, int errorCode, int errorTimes) {
        if (videoPlayerViewCallBack == null) {
            return super.onErrorAutoRetry(source, errorCode, errorTimes);
        } else {
            return videoPlayerViewCallBack.handlePlayEvent(source, errorCode, errorTimes);
        }
    }

    @Override
    public void onVideoPause() {
        // After the base pause, the start view is shown in its paused state and the playing flag
        // is cleared.
        super.onVideoPause();
        if (getStartView() != null) {
            getStartView().pause();
            getStartView().setVisibility(View.VISIBLE);
        }
        setPlaying(false);
    }
}
