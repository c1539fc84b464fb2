/*
 * A preview fragment that wraps a BaseVideoView with a cover image, a playing flag and
 * PlaybackCallback listeners. onCreate reads the cover and video paths from arguments,
 * onViewCreated finds the views and applies those paths, and onActivityCreated configures music,
 * volume, layout and AV sync, then starts playback. setPlaying is the single place that updates
 * the flag and notifies listeners. One lazily created Handler runs progressRunnable every 30 ms
 * while playing and also delays hiding the cover after rendering starts. Player events arrive in
 * handleMediaMessage, and onPause/onResume use pausedForResume to restore playback that was
 * running.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Size2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.svplayer.MediaPlayerListener;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import java.util.LinkedList;
import java.util.List;

import screenshot.ScreenShotListener;

public class BaseVideoPreviewFragment extends BaseFragment {
    private static final String TAG = "BaseVideoPreviewFragment";
    /**
     * Milliseconds between progress callbacks, about 33 per second.
     */
    private static final long PROGRESS_INTERVAL = 30L;
    /**
     * Default used when the volume_video argument is absent; a value equal to it leaves the player
     * volume unchanged.
     */
    private static final float VOLUME_ERROR = -1.0F;

    public BaseVideoView videoView;
    public String videoPath = "";
    public FrameLayout containerLayout;
    public ImageView coverView;
    public String coverPath;
    /**
     * Each notification iterates this list directly, so callbacks must not add or remove listeners
     * while being notified.
     */
    public List<PlaybackCallback> listeners = new LinkedList<>();
    /**
     * Created by getHandler on first use and bound to that thread's Looper; any code that posts or
     * removes callbacks goes through getHandler.
     */
    public Handler handler;
    /**
     * Tracks playback as requested through this fragment; it is never read back from the player.
     */
    public boolean playing;
    public boolean loopPlay;
    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    public boolean rotateEnabled = true;
    /**
     * Moves in steps of -90 through 0, -90, -180, -270 and then wraps to 0; see rotate().
     */
    public float rotateAngle = 0;
    /**
     * -1 means unset, and onActivityCreated then skips setLayoutMode. Mode 2 makes
     * getCurrentVideoRect use the whole view, and mode 1 makes cover images fit-center instead of
     * center-crop.
     */
    public int layoutMode = -1;
    //record the play state on onPause
    public boolean pausedForResume;
    /**
     * Sends the current position and duration to every listener, then re-posts itself. On the
     * first tick after playing turns false it stops and does not re-post, so playback must be
     * restarted through setPlaying(true) or startProgressUpdates.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            int currentPosition = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (PlaybackCallback listener : listeners) {
                listener.onProgress(currentPosition, duration);
            }
            getHandler().postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Runs each player event sent to the listener set in setVideoPath. Only prepare and completion
     * notify listeners; the other events are only logged.
     */
    private void handleMediaMessage(Message msg) {
        switch (msg.what) {
            case MediaPlayerListener.MSG_PLAY_PREPARED:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (PlaybackCallback listener : listeners) {
                    listener.onPrepared();
                }
                break;
            case MediaPlayerListener.MSG_PLAY_COMPLETED:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // Queues a fresh tick. With looping it keeps reporting; otherwise playing is
                // cleared below and that tick stops itself.
                startProgressUpdates();
                if (playing) {
                    for (PlaybackCallback listener : listeners) {
                        // Reports duration as the position so listeners see exactly the end, which
                        // a 30 ms tick rarely lands on.
                        long duration = videoView.getDuration();
                        listener.onProgress(duration, duration);
                    }
                    for (PlaybackCallback listener : listeners) {
                        listener.onPlayComplete();
                    }
                    if (loopPlay) {
                        // Calls the player directly rather than start(), so there is no seekTo(0),
                        // playing stays true and onPlay is not sent again.
                        videoView.start();
                    } else {
                        setPlaying(false);
                    }
                }
                break;
            case MediaPlayerListener.MSG_PLAY_BUFFERING_END:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;

            case MediaPlayerListener.MSG_PLAY_BUFFERING_START:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case MediaPlayerListener.MSG_PLAY_PLAYING:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            // An event value of -1 is treated as a player error and only logged.
            case -1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                break;
            default:
                break;
        }
    }

    private void hideCover() {
        // INVISIBLE keeps the cover's layout space, so showing it again does not move other views.
        coverView.setVisibility(View.INVISIBLE);
    }

    private void onRenderStart(final MediaPlayer mediaPlayer) {
        MLog.debug(TAG, "onRenderStart");
        // hide the cover shortly after rendering has started
        getHandler().postDelayed(() -> hideCover(), 80);
    }

    /**
     * Add the listener for playback.
     *
     * @param listener the object whose methods will get callback.
     */
    public void addListener(PlaybackCallback listener) {
        // Null listeners are ignored.
        if (listener == null) {
            return;
        }
        // Only the first listener starts the ticks; later ones join the tick already scheduled.
        boolean needStart = listeners.isEmpty();
        listeners.add(listener);
        if (needStart) {
            startProgressUpdates();
        }
    }

    public void removeAudio(int trackId) {
        videoView.removeAudio(trackId);
    }

    public int addAudioFileToPlay(String path,long startTime,long duration,boolean loop, long srcStartTime) {
        return videoView.addAudioFileToPlay(path, startTime,duration,loop, srcStartTime);
    }

    public float getCurrentRotateAngle() {
        return videoView.getCurrentRotateAngle();
    }

    public String getVideoPath() {
        return videoPath;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int addMagicAudioToPlay(int startTime, String[] audios) {
        return videoView.addMagicAudioToPlay(startTime, audios);
    }

    /**
     * Removing first keeps at most one pending tick, so repeated calls never stack parallel
     * progress loops.
     */
    public final void startProgressUpdates() {
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, PROGRESS_INTERVAL);
    }

    public void clearListeners() {
        listeners.clear();
        // Stops the pending tick because no one is left to receive it.
        getHandler().removeCallbacks(progressRunnable);
    }

    public void rotate() {
        // Java's float % keeps the dividend's sign, so -270 - 90 = -360 becomes 0 and the angle
        // always stays in the range (-360, 0].
        rotateAngle += -90f;
        rotateAngle = rotateAngle % -360;
        videoView.startRotate();
    }

    public void setAVSyncBehaviorValue(int avSyncBehavior) {
        MLog.debug(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(avSyncBehavior);
    }

    public void setCoverDrawable(Drawable drawable) {
        if (coverView != null) {
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            coverView.setImageDrawable(drawable);
        }
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    /**
     *
     * @return video's rectF
     */
    public RectF getCurrentVideoRect() {
        // The rectangle is in the parent's coordinates, with the view's translation included.
        // Outside mode 2 it spans the full view width, and its height follows the video's aspect
        // ratio, centered vertically. Example: a 1080x1920 view showing 1280x720 video gives a
        // height of 1080 * 720 / 1280 = 607.5 and a top offset of (1920 - 607.5) * 0.5 = 656.25.
        RectF rectF;

        if (layoutMode == 2) {
            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY();
            float right = left + videoView.getWidth();
            float bottom = top + videoView.getHeight();
            rectF = new RectF(left, top, right, bottom);
        } else {
            float height;

            // Height sources, in order: the player's own rect ratio, then the video dimensions,
            // then a square as large as the view's width when the width is still unknown (0).
            RectF currentRectF = videoView.getCurrentVideoRect();
            if (currentRectF != null) {
                height = currentRectF.height()/currentRectF.width()*videoView.getWidth();
            } else {
                if (videoView.getVideoWidth() > 0) {
                    height = videoView.getWidth() * ((float) videoView.getVideoHeight()/videoView.getVideoWidth());
                } else {
                    height = videoView.getWidth();
                }
            }

            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY() +
                    (videoView.getHeight() - height) * 0.5f;
            float right = left + videoView.getWidth();
            float bottom = top + height;
            rectF = new RectF(left, top, right, bottom);
        }

        Logger.info(TAG, "getCurrentVideoRect : " + rectF);
        return rectF;
    }

    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    /**
     * The first call must run on a thread with a Looper, since Handler() binds to the calling
     * thread's Looper.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void setCoverImage(String url) {
        loadCoverImage(url, 0);
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    public void loadCoverImage(String url, int rotation) {
        // A null or empty url, or a missing coverView, leaves the current cover unchanged.
        if (coverView != null && !TextUtils.isEmpty(url)) {
            // Both the disk and memory caches are skipped, so a file rewritten at the same path is
            // loaded again; the placeholder image is also used on load errors.
            RequestBuilder<Drawable> requestBuilder = Glide.with(coverView).load(url)
                    .placeholder(R.drawable.bg_default_local).error(R.drawable.bg_default_local);
            ((layoutMode == 1) ? requestBuilder.fitCenter() : requestBuilder.centerCrop())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new Rotate(rotation))
                    .into(coverView);
        }
    }

    /**
     * Checks whether the player is playing.
     *
     * @return true if the player is playing,otherwise false
     */
    public boolean isPlaying() {
        return playing;
    }

    public PlayerFilterSessionWrapper getFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void setPausedForResume(boolean paused) {
        pausedForResume = paused;
    }

    public void setLastRotateAngle(int rotate) {
        videoView.setLastRotateAngle(rotate);
    }

    /**
     * Update the playing state to the specified value.
     *
     * @param playing a value indicates whether it is playing.
     */
    public final void setPlaying(boolean playing) {
        // Listeners are notified even when the value does not change. Only true restarts the
        // ticks; false relies on progressRunnable stopping itself.
        this.playing = playing;
        if (playing) {
            for (PlaybackCallback listener : listeners) {
                listener.onPlay();
            }
            startProgressUpdates();
        } else {
            for (PlaybackCallback listener : listeners) {
                listener.onPause2();
            }
        }
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", rotateEnabled);
        this.rotateEnabled = rotateEnabled;
    }

    public void setLayoutMode(int layoutMode) {
        MLog.info(TAG, "set layout mode " + layoutMode);
        this.layoutMode = layoutMode;
        // Requires videoView, so it can only be called after onViewCreated.
        videoView.updateVideoLayout(this.layoutMode);
    }

    public void setVideoPath(String videoPath) {
        // An empty path is ignored and the previous path stays in effect.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(videoPath);
        this.videoPath = videoPath;
        // Each call replaces the player and render listeners, so calling again for the same
        // fragment does not duplicate events.
        videoView.setMediaPlayerListener(msg -> handleMediaMessage(msg));
        videoView.setOnRenderStartListener(player -> onRenderStart(player));

        // The cover is shown while the video is not playing and hidden again by onRenderStart.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Background color used when no argument overrides it; it is applied to both the video and
        // the cover views.
        int backgroundColor = getResources().getColor(R.color.video_default_bg);
        if (arguments != null) {
            backgroundColor = arguments.getInt("data_init_video_background", backgroundColor);
            setVideoPath(arguments.getString("data_init_video_path"));
            VideoProcessor vfilter = new VideoProcessor(BasicConfig.getInstance().getAppContext());
            vfilter.setMusicParams(arguments.getString("data_init_music_path"), arguments.getFloat("data_init_video_rate"),
                    arguments.getFloat("data_init_music_rate"), arguments.getInt("data_init_music_start_time"));
            setVideoFilter(vfilter);
            setCoverImage(arguments.getString("data_init_cover_path"));
            videoPath = getArguments().getString("data_init_video_path");
            setVideoPath(videoPath);

            float volume_video = getArguments().getFloat("volume_video", VOLUME_ERROR);
            // The default is detected by comparing string forms; a missing key gives "-1.0", which
            // matches, so the volume is left as is.
            if ((VOLUME_ERROR + "").equals(Float.toString(volume_video)) == false) {
                videoView.setVideoVolume(volume_video);
            }
            // With arguments present, a missing key gives layout mode 1; without arguments,
            // layoutMode keeps its earlier value.
            layoutMode = arguments.getInt("data_init_music_layout_mode", 1);
            setAVSyncBehaviorValue(arguments.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            // Playback starts only after all argument-based settings have been applied.
            start();
        }
        if (layoutMode >= 0) {
            setLayoutMode(layoutMode);
        }
        videoView.setBackGroundColor(backgroundColor);
        coverView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paths are only stored here, because the views do not exist yet; onViewCreated
        // applies them.
        if (getArguments() != null) {
            coverPath = getArguments().getString("data_init_cover_path");
            videoPath = getArguments().getString("data_init_video_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_video_preview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        // Listeners are cleared first so that no callback fires during teardown.
        listeners.clear();
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            // Detaching the player listeners keeps late player events from reaching a destroyed
            // fragment.
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        if (coverView != null) {
            coverView.setImageBitmap(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.debug(TAG, "onPause");
        // pausedForResume is only set when playing, so onResume restarts only playback that was
        // actually running.
        if (isPlaying()) {
            pausedForResume = true;
            pause();
        }
        // Cancels the progress tick and any pending cover hide.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedForResume) {
            // resume() continues from the current position instead of restarting like start().
            resume();
            pausedForResume = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled) {
            // Rotation is set up before the paths are applied, and only when rotateEnabled was set
            // before this point.
            videoView.enableRotate(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        containerLayout = (FrameLayout) view;
        if (coverPath != null) {
            setCoverImage(coverPath);
        }
        if (videoPath != null) {
            setVideoPath(videoPath);
        }
    }

    /**
     * Set if the player should loop play.
     *
     * @param loopPlay loop play flag.
     */
    public void setLoopPlay(boolean loopPlay) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopPlay = loopPlay;
    }

    public void setVideoSize(Pair<Size2, Size2> pairSize) {
        // A null pair is ignored, but both of its sizes must be non-null.
        if (pairSize == null) {
            return;
        }
        Size2 vSize = pairSize.first;
        Size2 cSize = pairSize.second;
        MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", vSize.toString(), cSize.toString());
        // Before the view exists, the call is ignored, and the container is not resized later.
        if (containerLayout != null) {
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.height = cSize.getHeight();
            layoutParams.width = cSize.getWidth();
            containerLayout.setLayoutParams(layoutParams);
            videoView.updateVideoLayout(layoutMode, vSize.getWidth(), vSize.getHeight());
        }
    }

    /**
     * Pause the player.
     *
     */
    public void pause() {
        MLog.debug(TAG, "pause");
        // The player is paused before setPlaying(false), so listeners see onPause2 after playback
        // has stopped.
        videoView.pause();
        setPlaying(false);
    }

    /**
     * Remove the listener for playback.
     *
     * @param listener the listener object.
     */
    public void removeListener(PlaybackCallback listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    public void pauseAndShowCover() {
        pause();
        // pause() has just cleared playing, so the cover is shown here.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resume the player.
     */
    public void resume() {
        MLog.debug(TAG, "resume");
        // Continues from the current position; compare start(), which seeks to 0 first.
        videoView.start();
        setPlaying(true);
    }

    /**
     * Seek to the desired position.
     *
     * @param timeInMilliseconds Specifies seek time position in milliseconds.
     */
    public void seekTo(long timeInMilliseconds) {
        MLog.debug(TAG, "seekTo [time:%d]", timeInMilliseconds);
        // The cast to int keeps only positions up to Integer.MAX_VALUE ms.
        videoView.seekTo((int) timeInMilliseconds);
    }

    public void setAudioVolume(int trackId, float vol) {
        videoView.setAudioVolume(trackId, vol);
    }

    public void setVideoFilter(VideoProcessor vfilter) {
        videoView.setVFilters(vfilter);
    }

    /**
     * Start the player,start from the beginning position.
     *
     */
    public void start() {
        MLog.debug(TAG, "start");
        // Seeks first so playback always begins at position 0, even after earlier playback.
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public void startRepeatRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    public void stopPlayAudio(int startTime, int endTime) {
        videoView.stopPlayAudio(startTime, endTime);
    }

    public void stopRepeatRender() {
        MLog.debug(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public void takeScreenShot(ScreenShotListener callback, float scale) {
        // Ignored when the view is not created yet.
        if (videoView != null) {
            videoView.takeScreenShot(callback, scale);
        }
    }
}
