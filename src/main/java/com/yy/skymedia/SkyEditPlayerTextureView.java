package com.yy.skymedia;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 这是一个SkyEditPlayer纹理视图，用于显示编辑时的播放效果预览。
 * 开发者需要先创建{@link SkyTimeline}实例，并通过{@link #attachTimeline(SkyTimeline)}附加到该视图。
 *
 * 使用方法：
 * <pre>
 * // 将一些剪辑附加到时间线
 * // ...
 *
 * // 获取 SkyEditPlayerTextureView 实例
 * mPlayerView = findViewById(R.id.player);
 *
 * // 将时间线附加到播放器视图
 * mPlayerView.attachTimeline(tl);
 *
 * // 设置播放范围
 * mPlayerView.setPlayRange(timeRange);
 *
 * // 开始播放
 * mPlayerView.play();
 * </pre>
 */
public class SkyEditPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener, SkyAppStateListener {

    private static final String TAG = SkyEditPlayerTextureView.class.getSimpleName();
    public SkyPlayerListener.OnProgressListener onProgressListener;
    public SkyPlayerListener.OnPlayStateListener onPlayStateListener;
    public SkyPlayerListener.OnCompletionListener onCompletionListener;
    private SkyMediaPlayer mPlayer;
    private boolean mIsPausedForBackground;

    public SkyEditPlayerTextureView(Context context) {
        this(context, null);
    }

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onProgressListener = null;
        onPlayStateListener = null;
        onCompletionListener = null;
        // Each view owns its own player, and that player lives until destroy().
        mPlayer = new SkyMediaPlayer();
        mIsPausedForBackground = false;
        setSurfaceTextureListener(this);
    }

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onProgressListener = null;
        onPlayStateListener = null;
        onCompletionListener = null;
        mPlayer = new SkyMediaPlayer();
        mIsPausedForBackground = false;
        setSurfaceTextureListener(this);
    }

    /**
     * 添加Timeline对象到该View上。
     *
     * @param timeline 一个时间线对象
     */
    public void attachTimeline(@NonNull SkyTimeline timeline) {
        mPlayer.attachTimeline(timeline, mOnPlayerListener);
    }

    /**
     * 销毁播放器，之后该视图不可再用于播放。
     */
    public void destroy() {
        mPlayer.destroy();
        // After destroy(), methods that use mPlayer without a null check throw
        // NullPointerException; only the lifecycle and surface callbacks check for null.
        mPlayer = null;
    }

    /**
     * 清除Timeline对象
     */
    public void detachTimeline() {
        mPlayer.detachTimeline();
    }

    /**
     * 获取当前播放进度时间（以秒为单位）。
     *
     * @return time
     */
    public double getCurrentTime() {
        return mPlayer.getCurrentTime();
    }

    /**
     * Is player playing.
     *
     * @return true if it is.
     */
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * 当应用程序进入后台。请调用它们处理逻辑。
     */
    @Override
    public void onPause() {
        // Only a pause made here sets the flag, so onResume() does not restart playback the user
        // paused.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mIsPausedForBackground = true;
        }
    }

    /**
     * 当应用程序处于活动状态时。请调用它们处理逻辑。
     */
    @Override
    public void onResume() {
        if (mPlayer != null && mIsPausedForBackground) {
            mPlayer.play();
            mIsPausedForBackground = false;
        }
    }

    /**
     * 当 {@link SurfaceTexture} 可用时调用，为其创建 {@link Surface} 并交给播放器。
     *
     * @param surfaceTexture {@link SurfaceTexture} 可用。
     * @param width          新表面的宽度
     * @param height         这个新表面的高度
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        SkyLog.info(TAG, "onSurfaceTextureAvailable");
        if (surfaceTexture != null) {
            // A new Surface is wrapped on every call and handed to the player.
            Surface surface = new Surface(surfaceTexture);
            if (mPlayer != null) {
                mPlayer.surfaceChanged(surface, width, height);
            }
        }

    }

    /**
     * Invoked when the specified {@link SurfaceTexture} is about to be destroyed.
     *
     * @param surfaceTexture The surface about to be destroyed.
     * @return always true
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            mPlayer.surfaceDestroyed();
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    /**
     * Invoked when the {@link SurfaceTexture}'s buffers size changed.
     *
     * @param surfaceTexture The surface whose size changed.
     * @param width          The new width of the surface.
     * @param height         The new height of the surface.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Invoked when the specified {@link SurfaceTexture} is updated through
     * {@link SurfaceTexture#updateTexImage()}.
     *
     * @param surfaceTexture The {@link SurfaceTexture} that is updated.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onDestroy() {
    }


    /**
     * Play pause.
     */
    public void pause() {
        mPlayer.pause();
    }

    /**
     * Play resume.
     */
    public void play() {
        mPlayer.play();
    }

    /**
     * Reset mMediaPlayer status
     */
    public void reset() {
        mPlayer.reset();
    }


    /**
     * 精确跳转到指定时间
     *
     * @param time 定义跳转的时间(in s)
     * @see SkyPlayerListener.OnProgressListener
     */
    public void seek(double time) {
        seek(time, true);
    }

    /**
     * @param time                 定义跳转的时间(in s)
     * @param precisionSeekEnabled 是否精确跳转
     * @see SkyPlayerListener.OnProgressListener
     */
    public void seek(double time, boolean precisionSeekEnabled) {
        mPlayer.seek(time, precisionSeekEnabled);
    }

    /**
     * 设置循环次数。
     *
     * @param n 定义次数。
     */
    public void setNumberOfLoops(int n) {
        mPlayer.setNumberOfLoops(n);
    }


    /**
     * Set play time range
     *
     * @param playRange defined play time range
     */
    public void setPlayRange(@NonNull SkyTimeRange playRange) {
        mPlayer.setPlayRange(playRange);
    }

    /**
     * 将播放器的回调转发给该视图的监听器
     */
    private SkyMediaPlayer.OnPlayerListener mOnPlayerListener = new SkyMediaPlayer.OnPlayerListener() {
        @Override
        public void onCompletion(SkyMediaPlayer sender) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(SkyEditPlayerTextureView.this);
            }
        }

        @Override
        public void onPlayStateChanged(SkyMediaPlayer sender, SkyMediaPlayer.PlayState state) {
            if (onPlayStateListener != null) {
                // Any player state other than Playback is reported as Pause.
                SkyPlayerListener.PlayState retState = SkyPlayerListener.PlayState.Pause;
                switch (state) {
                    case Playback:
                        retState = SkyPlayerListener.PlayState.Playback;
                        break;
                    default:
                        retState = SkyPlayerListener.PlayState.Pause;
                        break;
                }
                onPlayStateListener.onPlayStateChanged(SkyEditPlayerTextureView.this, retState);
            }
        }

        @Override
        public void onProgress(double totalTime, double time) {
            if (onProgressListener != null) {
                // Passed on in (totalTime, time) order.
                onProgressListener.onProgress(totalTime, time);
            }
        }
    };
}
