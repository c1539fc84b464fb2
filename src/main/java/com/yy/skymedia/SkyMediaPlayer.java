/*
 * Plays a SkyTimeline onto an Android Surface. Public calls post their work to a Handler on the
 * timeline's GL thread, where mCallback creates and destroys a native renderer, draws single
 * frames and runs the playback loop. loopInternal reschedules itself with MSG_PLAYBACK about every
 * 33 ms while the state is Playback, and it handles the end of the play range, loop counting and
 * progress. Listener events go through EventHandler, so they arrive on the looper of the thread
 * that built the player, not on the GL thread. mSurfaceBindFlag gates GL work: bindSurface sets it
 * and queues renderer creation, and unbindSurface clears it and queues destruction.
 */
package com.yy.skymedia;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * attachTimeline registers the player as the timeline's event listener, so the timeline's redraw
 * requests reach timelineNeedsDisplay.
 */
public class SkyMediaPlayer implements SkyTimeline.OnTimelineEventListener {

    private static final String TAG = SkyMediaPlayer.class.getSimpleName();
    /* 播放器当前的状态
     * PlayState --native
     * */
    public enum PlayState{
        Pause,
        Playback
    }

    /* 播放进度，状态的回调接口
     */
    public interface OnPlayerListener {

        /**
         * Sent about every fifth rendered frame with the timeline's current time and its video
         * duration, whatever the duration mode is.
         */
        void onProgress(double currentTime, double duration);

        /**
         * Fires each time the loop reaches the range end, before it decides whether to restart or
         * pause, so with looping it fires once per pass.
         */
        void onCompletion(SkyMediaPlayer player);

        /**
         * Fires on every setPlayState call, even when the state is unchanged, for example play()
         * while already playing.
         */
        void onPlayStateChanged(SkyMediaPlayer player, PlayState state);
    }

    /**
     * Passed only to native_createRenderer; the Java loop paces itself with a fixed 33 ms target
     * in loopInternal.
     */
    private static final double kFrameRate = 30.0;
    /**
     * Message codes for mCallback on the GL thread; the PLAYER_EVENT codes below go to
     * EventHandler instead.
     */
    private static final int MSG_CREATE_RENDER = 1;
    private static final int MSG_PLAYBACK = 2;
    private static final int MSG_RENDER_LAST_FRAME = 3;
    private static final int MSG_DESTORY_RENDER = 4;

    private static final int PLAYER_EVENT_STATE_CHANGED = 256;
    private static final int PLAYER_EVENT_PROGRESS_CHANGED = 257;
    private static final int PLAYER_EVENT_PLAY_COMPLETE = 258;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Surface mSurface;
    private PlayState mPlayState = PlayState.Pause;
    /**
     * Zero or negative loops forever; a positive N plays the range N times and then pauses.
     */
    private int mLoopCount = 0;
    /**
     * Counts completed passes against mLoopCount; only reset() sets it back to 0.
     */
    private int mLoopIndex = 0;
    /**
     * Frames since the last progress event, used to send progress on every fifth frame.
     */
    private int mRenderFrameIndex = 0;
    /**
     * Wall-clock milliseconds of the last loop render; loopInternal uses it to derive the frame
     * delta and the next delay.
     */
    private long mLastRenderTime = 0;
    /**
     * Native renderer handle, 0 when none exists; it is created and destroyed only inside
     * mCallback.
     */
    private long mNativeRender = 0;
    /**
     * A value of 1 ends playback at the timeline's video duration; any other value uses its full
     * duration.
     */
    private int mDurationMode = 1;
    /**
     * Atomic because caller threads write it and the GL thread reads it in mCallback.
     */
    private AtomicBoolean mSurfaceBindFlag = new AtomicBoolean(false);
    private SkyTimeline mTimeline = null;    // the timeline be playing
    /**
     * An end of -1 means play to the duration; setPlayRange stores the caller's object itself, not
     * a copy.
     */
    private SkyTimeRange mPlayTimeRange = new SkyTimeRange(0, -1);
    /**
     * Null until attachTimeline; it is bound to the GL thread's looper, so all its messages and
     * runnables run there in order.
     */
    private Handler mHandler = null;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the player.
     */
    private EventHandler mEventHandler = new EventHandler();
    public OnPlayerListener onPlayerListener = null;

    public SkyMediaPlayer() {
    }

    public void attachTimeline(final SkyTimeline timeline, final OnPlayerListener listener) {
        // A handler still exists while a timeline is attached or a detach is pending, so the
        // attach is retried on the GL thread after the queued work. If detachTimeline's runnable
        // has cleared the fields by then, the retry attaches; otherwise it does nothing.
        if (null != mHandler) {
            SkyLog.info(TAG, "attachTimeline delay, mHandler.message is not empty");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == mTimeline) {
                        attachTimeline(timeline, listener);
                    }
                }
            });
            return;
        }
        mTimeline = timeline;
        onPlayerListener = listener;
        mTimeline.addListener(this);
        // The handler shares the timeline GL thread's looper, so the player's messages are ordered
        // with that thread's own work.
        mHandler = new Handler(mTimeline.getGlThread().getLooper(), mCallback);
        // Binds a surface that surfaceChanged stored before the timeline was attached.
        bindSurface();
        SkyLog.info(TAG, "attachTimeline complate");
    }

    public void destroy() {
        SkyLog.info(TAG, "destroy player");
        if (null != mHandler) {
            // Drops every pending message first, so the destroy message that unbindSurface queues
            // next is the only one left; mTimeline and the listener stay set.
            mHandler.removeCallbacksAndMessages(null);
            unbindSurface();
            mTimeline.removeListener(this);
            mHandler = null;
        }
    }

    /**
     * Unbinding and listener removal happen at once on the caller's thread, but the fields are
     * cleared in a posted runnable, so messages already queued, including the destroy message, run
     * before they become null.
     */
    public void detachTimeline() {
        if (null == mTimeline) return;
        unbindSurface();
        mTimeline.removeListener(this);
        if (null == mHandler) {
            mTimeline = null;
            onPlayerListener = null;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTimeline = null;
                onPlayerListener = null;
                mHandler = null;
                SkyLog.info(TAG, "detachTimeline complate");
            }
        });
    }

    /**
     * Needs an attached timeline; it reads the time directly on the caller's thread.
     */
    public double getCurrentTime() {
        return mTimeline.getCurrentTime();
    }

    public synchronized boolean isPlaying()
    {
        return mPlayState == PlayState.Playback;
    }

    /**
     * Posted so the change is ordered with loopInternal on the GL thread; the early return avoids
     * a duplicate state event when already paused.
     */
    public void pause() {
        if (null == mHandler) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (mPlayState == PlayState.Pause) return;
                }
                setPlayState(PlayState.Pause);
            }
        });
    }

    public void play() {
        if (null == mHandler) return;
        // The state change is posted before the first MSG_PLAYBACK is sent, and both use one
        // looper, so the loop sees Playback when it runs. The render time is reset so the first
        // delta does not span the whole pause.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlayState(PlayState.Playback);
                mLastRenderTime = System.currentTimeMillis();
            }
        });

        // With no bound surface nothing is scheduled; bindSurface starts the loop later if the
        // state is then Playback.
        if (mSurfaceBindFlag.get())
        {
            notifyPlayBack(0);
        }
    }

    public void reset() {
        // Writes the state directly instead of calling setPlayState, so no state event is sent and
        // the native renderer's state is not updated.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoopIndex = 0;
                mPlayState = PlayState.Pause;
            }
        });
        // The seek redraws the range start if a surface is bound.
        seek(mPlayTimeRange.beginTime, true);
    }

    public void seek(double time) {
        seek(time, true);
    }

    /* 设置时长模式
     *  @mode 0： 最长时间
     *  @mode 1： 以视频时长为准 （default）
     */
    public void setDurationMode(int mode)
    {
        // Read by loopInternal on the GL thread without posting, unlike the loop count and the
        // range.
        mDurationMode = mode;
    }

    public void setNumberOfLoops(final int numberOfLoops) {
        // Before attach the field is written directly; after attach the write is posted, so it
        // takes effect between two loop iterations.
        if (null == mHandler) {
            mLoopCount = numberOfLoops;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoopCount = numberOfLoops;
            }
        });
    }

    public void setPlayRange(final SkyTimeRange timeRange) {
        // Same pattern as setNumberOfLoops: a direct write before attach, a posted write after it.
        if (null == mHandler) {
            mPlayTimeRange = timeRange;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayTimeRange = timeRange;
            }
        });
    }

    /**
     * Stores the surface and the size that every native render call uses. Before attachTimeline,
     * bindSurface only logs a warning, and attachTimeline binds the surface later.
     */
    public void surfaceChanged(Surface surface, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mSurface = surface;
        bindSurface();
    }

    public void surfaceDestroyed() {
        // Unbinds before dropping the reference, so GL messages are stopped or discarded before
        // the surface is forgotten.
        unbindSurface();
        mSurface = null;
    }

    // from SkyTimeline.OnTimelineEventListener
    @Override
    public void timelineNeedsDisplay() {
        // Redraws only with a bound surface; notifyRenderLastFrame also skips while playing,
        // because the loop draws every frame anyway.
        if (mSurfaceBindFlag.get())
        {
            notifyRenderLastFrame();
        }
    }

    public void unbindSurface()
    {
        // Clearing the flag first makes mCallback discard any playback or draw message that slips
        // past the removals below.
        mSurfaceBindFlag.set(false);
        if (null != mHandler) {
            mHandler.removeMessages(MSG_PLAYBACK);
            mHandler.removeMessages(MSG_RENDER_LAST_FRAME);
            // The destroy message is sent inside the same
            // tryPauseExportTask/resumeCurrentExportTask bracket that bindSurface uses.
            mTimeline.tryPauseExportTask();
            mHandler.sendEmptyMessage(MSG_DESTORY_RENDER);
            mTimeline.resumeCurrentExportTask();
        }
        SkyLog.info(TAG, "unbindSurface complate");
    }

    /**
     * Seeks synchronously on the caller's thread. loopInternal passes false because it draws its
     * own frame right after seeking.
     */
    public void seek(double time, boolean notifyRender) {
        if (null == mTimeline) return;
        SkyLog.info(TAG, "seek:" + time);
        mTimeline.seekTo(time);
        if (notifyRender && mSurfaceBindFlag.get())
        {
            notifyRenderLastFrame();
        }
    }


    /* ********************************************************************* */
    // Private
    private void bindSurface()
    {
        if (null == mTimeline) {
            SkyLog.error(TAG, "timeline is not initialization");
            return;
        }
        if (null == mSurface) {
            SkyLog.warn(TAG, "surface is empty");
            return;
        }
        mSurfaceBindFlag.set(true);

        mTimeline.tryPauseExportTask();
        mTimeline.getGlThread().setSurface(mSurface);
        mHandler.sendEmptyMessage(MSG_CREATE_RENDER);
        mHandler.sendEmptyMessage(MSG_RENDER_LAST_FRAME);
        if (mPlayState == PlayState.Playback) {
            mLastRenderTime = System.currentTimeMillis();
            notifyPlayBack(0);
        }
        mTimeline.resumeCurrentExportTask();
        SkyLog.info(TAG, "bindSurface complate");
    }

    private boolean isGLThread()
    {
        return Thread.currentThread().getId() == mTimeline.getGlThread().getId();
    }

    // @breif 循环
    private void loopInternal() {
        // Checked again because a pause posted after this message was queued may have run;
        // returning without rescheduling ends the loop.
        synchronized (this)  {
            if (mPlayState == PlayState.Pause) return;
        }
        // 计算播放时长
        double duration;
        if (mDurationMode == 1) {
            duration = mTimeline.getVideoDuration();
        }
        else {
            duration = mTimeline.getDuration();
        }
        // Example: range end 8 with duration 10 gives 8; range end -1 gives min -1, replaced by 10
        // on the next line; range end 12 is clipped to 10.
        double endTime = Math.min(mPlayTimeRange.endTime, duration);
        // 未指定区间播放
        if (endTime < 0) endTime = duration;
        // 浮点精度处理范围
        if (mTimeline.getCurrentTime() + 1e-6 >= endTime) {
            notifyPlayCompletion();
            // With mLoopCount 3, index 0 becomes 1 and then 2 with a restart each time; at index 2
            // the test fails and the next branch pauses, so the range plays three times.
            if (mLoopCount > 0 && mLoopIndex < mLoopCount - 1) {
                mLoopIndex = mLoopIndex + 1;
                seek(mPlayTimeRange.beginTime, false);
            }
            else if (mLoopCount > 0) {
                setPlayState(PlayState.Pause);
                return;
            }
            else  {
                seek(mPlayTimeRange.beginTime, false);
            }
        }
        // Delta in seconds; a previous render at 1000 ms and this one at 1033 ms give 0.033.
        long prevLoopTime = mLastRenderTime;
        mLastRenderTime = System.currentTimeMillis();
        double delta = (mLastRenderTime - prevLoopTime) * 0.001;
        // Before MSG_CREATE_RENDER has run there is no renderer; the draw is skipped but timing
        // and rescheduling go on.
        if (mNativeRender != 0) {
            mTimeline.glMakeCurrent();
            // Framebuffer 0 targets the window surface, so the native renderer draws to the screen
            // and not to an offscreen buffer left bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            native_renderFrame(mNativeRender, mSurfaceWidth, mSurfaceHeight, delta);
            mTimeline.glSwapBuffers();
        }
        mRenderFrameIndex++;
        // At about 33 ms per frame, every fifth frame gives roughly six progress events a second.
        if (mRenderFrameIndex >= 5) {
            notifyProgressChanged();
            mRenderFrameIndex = 0;
        }

        // Moves a begin time that lies past the duration back to 0, so the next restart lands
        // inside the timeline; this changes the SkyTimeRange object the caller passed in.
        if (mPlayTimeRange.beginTime > duration)
            mPlayTimeRange.beginTime = 0;
        
        // Cost is the render time since mLastRenderTime. A 10 ms render waits 23 ms for about 30
        // frames a second; a 40 ms render reschedules at once.
        long cost = System.currentTimeMillis() - mLastRenderTime;
        notifyPlayBack(cost < 33 ? 33 - cost : 0);
    }

    private void notifyPlayBack(long delay) {
        // Does nothing once detached, so no loop message outlives the handler.
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAYBACK, delay);
        }
    }

    private void notifyPlayCompletion() {
        mEventHandler.sendEmptyMessage(PLAYER_EVENT_PLAY_COMPLETE);
    }

    private void notifyProgressChanged() {
        Message argmsg = mEventHandler.obtainMessage();
        argmsg.what = PLAYER_EVENT_PROGRESS_CHANGED;
        // Uses the video duration whatever mDurationMode is, so progress may not match the end
        // used by the loop.
        argmsg.obj = new Pair<Double, Double>(mTimeline.getCurrentTime(), mTimeline.getVideoDuration());
        mEventHandler.sendMessage(argmsg);
    }

    private void notifyRenderLastFrame() {
        // Skips when a draw is already queued, so a burst of seeks yields one draw, and also skips
        // while playing. It uses mHandler without a null check, so it needs an attached player.
        if (!mHandler.hasMessages(MSG_RENDER_LAST_FRAME)
                && !isPlaying()) {
            mHandler.sendEmptyMessage(MSG_RENDER_LAST_FRAME);
        }
    }

    private int pauseNativeState(final PlayState state) {
        if (state == PlayState.Pause) return 0;
        else if (state == PlayState.Playback) return 1;
        return 0;
    }

    /**
     * A delta of 0 draws the current position without advancing time.
     */
    private void renderLastFrame() {
        if (mNativeRender != 0) {
            mTimeline.glMakeCurrent();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            native_renderFrame(mNativeRender, mSurfaceWidth, mSurfaceHeight, 0.0);
            mTimeline.glSwapBuffers();
        }
    }

    /**
     * Synchronized with isPlaying so callers on other threads read a consistent state.
     */
    private synchronized void setPlayState(final PlayState state) {
        SkyLog.info(TAG, "setPlayState:" + state);
        mPlayState = state;
        Message argmsg = mEventHandler.obtainMessage(PLAYER_EVENT_STATE_CHANGED, state);
        mEventHandler.sendMessage(argmsg);
        if (mNativeRender != 0) {
            native_renderSetState(mNativeRender, pauseNativeState(state));
        }
    }

    /**
     * Events are dropped when no listener is set; the do/while(false) lets that check break out
     * before the switch.
     */
    public class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            do {
                if (null == onPlayerListener)
                    break;
                switch (msg.what) {
                    case PLAYER_EVENT_PROGRESS_CHANGED:
                        // The type check guards the cast; the pair holds the current time and the
                        // video duration.
                        if (msg.obj instanceof Pair) {
                            Pair pair = (Pair)msg.obj;
                            onPlayerListener.onProgress((double)(pair.first), (double)(pair.second));
                        }
                        break;
                    case PLAYER_EVENT_PLAY_COMPLETE:
                        onPlayerListener.onCompletion(SkyMediaPlayer.this);
                        break;
                    case PLAYER_EVENT_STATE_CHANGED:
                        onPlayerListener.onPlayStateChanged(SkyMediaPlayer.this, (PlayState)msg.obj);
                        break;
                    default:
                        break;

                }
            } while (false);
        }
    }
    /**
     * Runs on the timeline's GL thread, which owns mNativeRender, so renderer creation, drawing
     * and destruction all happen on that one thread.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    // Every message is dropped once the surface is unbound, except the destroy
                    // message, which always runs.
                    if (!mSurfaceBindFlag.get() && message.what != MSG_DESTORY_RENDER) {
                        return false;
                    }
                    switch (message.what) {
                        case MSG_CREATE_RENDER:
                            // Creates the renderer only when none exists, so binding again reuses
                            // it; the renderer starts with the current play state.
                            if (mNativeRender == 0)
                                mNativeRender = native_createRenderer(mTimeline.getNativeAddress(),
                                        kFrameRate, pauseNativeState(mPlayState));
                            SkyLog.debug(TAG, "render created");
                            break;
                        case MSG_DESTORY_RENDER:
                            if (0 != mNativeRender) {
                                native_destoryRenderer(mNativeRender);
                                mNativeRender = 0;
                            }
                            // The flag is cleared in unbindSurface, so later playback and draw
                            // messages are ignored until the surface is bound again.
                            SkyLog.debug(TAG, "render destoryed");
                            break;
                        case MSG_PLAYBACK:
                            loopInternal();
                            break;
                        case MSG_RENDER_LAST_FRAME:
                            renderLastFrame();
                            break;
                    }
                    return false;
                }
            };

    /* ********************************************************************* */
    private native  long native_createRenderer(long timelineAddress,
                                               double frameRate, int state);
    /**
     * The renderer handle comes from native_createRenderer; delta is in seconds, and 0 draws
     * without advancing.
     */
    private native void native_renderFrame(long renderer, int width, int height, double delta);
    private native void native_renderSetState(long renderer, int state);
    private native  void native_destoryRenderer(long renderer);
}
