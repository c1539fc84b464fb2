package com.yy.skymedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

/**
 * This is a {@code SkyMediaPlayer} surface view that is used to display {@link SkyTimeline} content.
 *
 * <p> Attach a timeline with {@link #attachTimeline(SkyTimeline)}, set the play range with
 * {@link #setPlayRange(SkyTimeRange)} and start playing with {@link #play()}.
 *
 * Usage
 * <pre>
 *       // attach some clips to timelines
 *       // ...
 *
 *       // get the player view
 *       mPlayerView = findViewById(R.id.player);
 *
 *      // Attach timeline to player view
 *      mPlayerView.attachTimeline(tl);
 *
 *      // Set the play range
 *      mPlayerView.setPlayRange(timeRange);
 *
 *      // Start to play
 *      mPlayerView.play()
 *
 * </pre>
 */
public class SkyEditPlayerView extends SurfaceView implements SurfaceHolder.Callback, SkyAppStateListener
{


    private static final String TAG = SkyEditPlayerView.class.getSimpleName();
    public OnCompletionListener onCompletionListener;
    public OnSurfaceHolderCallback onSurfaceHolderCallback;
    public OnPlayStateListener onPlayStateListener;
    public OnProgressListener onProgressListener;
    private SkyMediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;

    private boolean mIsPausedForBackground;


    static {
        // Loads the library directly instead of through NativeLibraryLoader, so OrangeFilter is
        // not set up by this class.
        System.loadLibrary("skycore");
    }

    /**
     * The callback when player is completed
     */
    public interface OnCompletionListener
    {

        void onCompletion(SkyEditPlayerView sender);
    }

    /**
     * The interface to callback surface
     */
    public interface OnSurfaceHolderCallback {
        void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void surfaceCreated(SurfaceHolder holder);

        void surfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * PlayerState
     */
    public enum PlayState {
        Pause,
        Playback
    }

    /**
     * The interface to callback play state
     */
    public interface OnPlayStateListener
    {

        void onPlayStateChanged(SkyEditPlayerView sender, PlayState newState);
    }

    /**
     * The interface to callback progress
     */
    public interface OnProgressListener
    {

        /**
         * @param progress defined progress time
         * @param total defined a total time
         */
        void onProgress(double progress, double total);
    }


    public SkyEditPlayerView(Context context) {
        this(context, null);
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onProgressListener = null;
        onPlayStateListener = null;
        onCompletionListener = null;
        onSurfaceHolderCallback = null;
        mPlayer = new SkyMediaPlayer();
        mSurfaceHolder = null;
        mIsPausedForBackground = false;

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        onProgressListener = null;
        onPlayStateListener = null;
        onCompletionListener = null;
        onSurfaceHolderCallback = null;

        mPlayer = new SkyMediaPlayer();
        mSurfaceHolder = null;
        mIsPausedForBackground = false;


        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Attach timeline to this view.
     *
     * @param timeline a timeline object
     */
    public void attachTimeline(@NonNull SkyTimeline timeline) {

        mPlayer.attachTimeline(timeline, mOnPlayerListener);
    }

    /**
     * Destroys the player; the view can no longer play afterwards.
     */
    public void destroy() {
        mPlayer.destroy();
        mPlayer = null;
    }

    /**
     * Clear timeline object
     */
    public void detachTimeline() {
        mPlayer.detachTimeline();
    }

    /**
     * Get current play progress time (In second)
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
     * When the application enter back ground.Please to call them to handle logic
     */
    @Override
    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mIsPausedForBackground = true;
        }
    }

    /**
     * When the application is active. Please to call them to handle logic
     */
    @Override
    public void onResume() {
        if (mPlayer != null && mIsPausedForBackground) {
            mPlayer.play();
            mIsPausedForBackground = false;
        }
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
     * Seek the specified time precisely
     *
     * @param time defined seeking time(in s)

     */
    public void seek(double time) {
        seek(time, true);
    }


    /**
     * Seek the specified time
     *
     * @param time defined seeking time(in s)
     * @param precisionSeekEnabled whether to seek precisely
     */
    public void seek(double time, boolean precisionSeekEnabled) {
        mPlayer.seek(time, precisionSeekEnabled);
    }

    /**
     * Set number of loops.
     *
     * @param n Defined number
     */
    public void setNumberOfLoops(int n) {
        mPlayer.setNumberOfLoops(n);
    }


    /**
     * Set the play time range
     *
     * @param playRange defined play time range
     */
    public void setPlayRange(@NonNull SkyTimeRange playRange) {

        mPlayer.setPlayRange(playRange);
    }

    /**
     * Ths surface callback holder when view state is changed
     *
     * @param holder Surface holder
     * @param format define format
     * @param width Surface width
     * @param height Surfae height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SkyLog.info(TAG, "surfaceChanged");

        // A surface is passed to the player only after surfaceCreated has stored the holder.
        if (mSurfaceHolder != null ) {
            Surface surface = mSurfaceHolder.getSurface();
            if (mPlayer != null) {
                mPlayer.surfaceChanged(surface, width, height);
            }
        }

        if (this.onSurfaceHolderCallback != null) {
            this.onSurfaceHolderCallback.surfaceChanged(holder, format, width, height);
        }

    }

    /**
     * The callback when the surface is created.
     *
     * @param holder Surface holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SkyLog.info(TAG, "surfaceCreated");

        mSurfaceHolder = holder;

        if (this.onSurfaceHolderCallback != null) {
            this.onSurfaceHolderCallback.surfaceCreated(holder);
        }

    }

    /**
     * The callback when the view is destroyed .
     *
     * @param holder Surface holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SkyLog.info(TAG, "surfaceDestroyed");

        if (mPlayer != null) {
            // The player is told before the listener, and the holder is cleared last, so
            // surfaceChanged will not run with a stale holder.
            mPlayer.surfaceDestroyed();
        }

        if (this.onSurfaceHolderCallback != null) {
            this.onSurfaceHolderCallback.surfaceDestroyed(holder);
        }
        mSurfaceHolder = null;
    }

    /**
     * Forwards player callbacks to this view's listeners
     */
    private SkyMediaPlayer.OnPlayerListener mOnPlayerListener = new SkyMediaPlayer.OnPlayerListener() {
        @Override
        public void onCompletion(SkyMediaPlayer sender) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(SkyEditPlayerView.this);
            }
        }

        @Override
        public void onPlayStateChanged(SkyMediaPlayer sender, SkyMediaPlayer.PlayState state) {
            if (onPlayStateListener != null) {
                PlayState retState = PlayState.Pause;
                switch (state) {
                    case Playback:
                        retState = PlayState.Playback;
                        break;
                    default:
                        retState = PlayState.Pause;
                        break;
                }
                onPlayStateListener.onPlayStateChanged(SkyEditPlayerView.this, retState);
            }
        }

        @Override
        public void onProgress(double totalTime, double time) {
            if (onProgressListener != null) {
                // The listener declares (progress, total) but gets (totalTime, time), so its first
                // argument is the total time.
                onProgressListener.onProgress(totalTime, time);
            }
        }
    };
}
