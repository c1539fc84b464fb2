// Stand-in for the media SDK's (ymr, com.zalsaza) video player view of the editors: plays a video
// with extra audio tracks, the mix settings of a mediaprocess.VideoProcessor and the filters of a
// PlayerFilterSessionWrapper. No decoder or GPU here: the view keeps its source (size, duration
// and audio as android.media.MediaMetadataRetriever reads them), a play position that runs with
// the clock while playing, the audio tracks and settings, and tells its listeners what a player
// tells them (prepared, playing, seek completed, completed, first frame shown).
package com.zalsaza.api.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsaza.api.process.FaceMeshAvatarCallBack;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.svplayer.MediaPlayerListener;
import com.zalsaza.svplayer.OnRenderStartListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import screenshot.ScreenShotListener;

public class BaseVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerFilterSessionWrapper filterSession = new PlayerFilterSessionWrapper();
    private final Map<Integer, String> audioFiles = new LinkedHashMap<>();
    private final Map<Integer, Float> audioVolumes = new LinkedHashMap<>();
    private int nextAudioId = 1;

    private MediaPlayer player;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayerListener mediaPlayerListener;
    private OnRenderStartListener renderStartListener;
    private FaceMeshAvatarCallBack faceMeshAvatarCallBack;
    private SampleExtraInfoListener mediaInfoRequireListener;
    private VideoProcessor videoProcessor;

    private String videoPath;
    private String ofModelPath;
    private int durationMs;
    private int videoWidth;
    private int videoHeight;
    private boolean hasAudio;
    private boolean rendered;
    private boolean playing;
    private long playStartedAt;
    private int positionMs;
    private float videoVolume = 1f;
    private float playbackSpeed = 1f;
    private float musicVolume = 1f;
    private int avSyncBehavior;
    private int layoutMode;
    private boolean rotateEnabled;
    private boolean rotateClockwise;
    private float rotateAngle;
    private boolean frequencyEnabled;
    private boolean repeatRender;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        positionMs = 0;
        playing = false;
        rendered = false;
        durationMs = 0;
        videoWidth = 0;
        videoHeight = 0;
        hasAudio = false;
        if (path == null || !new File(path).isFile()) {
            if (errorListener != null && path != null) {
                errorListener.onError(player, 1, -1004);
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        player = new MediaPlayer(path);
        post(MediaPlayerListener.MSG_PLAY_PREPARED);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void post(int what) {
        // the listener is read when the message runs: the SDK reports later, so one set right after the call hears it
        handler.post(() -> {
            if (mediaPlayerListener != null) mediaPlayerListener.notify(Message.obtain(null, what));
        });
    }

    public void start() {
        if (player == null || playing) {
            return;
        }
        if (durationMs > 0 && positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis() - (long) (positionMs / playbackSpeed);
        post(MediaPlayerListener.MSG_PLAY_PLAYING);
        if (!rendered) {
            rendered = true;
            final OnRenderStartListener listener = renderStartListener;
            final MediaPlayer mp = player;
            if (listener != null) {
                handler.post(() -> listener.onRenderStart(mp));
            }
        }
    }

    public void pause() {
        positionMs = getCurrentVideoPostion();
        playing = false;
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        playStartedAt = SystemClock.uptimeMillis() - (long) (positionMs / playbackSpeed);
        post(MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED);
    }

    public void stopPlayback() {
        playing = false;
        positionMs = 0;
        player = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentVideoPostion() {
        if (!playing) {
            return positionMs;
        }
        int position = (int) ((SystemClock.uptimeMillis() - playStartedAt) * playbackSpeed);
        if (durationMs > 0 && position >= durationMs) {
            playing = false;
            positionMs = durationMs;
            post(MediaPlayerListener.MSG_PLAY_COMPLETED);
            return durationMs;
        }
        return position;
    }

    /** Plays faster (above 1) or slower; the position keeps its place. */
    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        int position = getCurrentVideoPostion();
        playbackSpeed = speed;
        positionMs = position;
        playStartedAt = SystemClock.uptimeMillis() - (long) (positionMs / playbackSpeed);
    }

    public int getDuration() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean haveMicAudio() {
        return hasAudio;
    }

    /** The part of the view the video takes, fitted inside it with its aspect ratio. */
    public RectF getCurrentVideoRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new RectF(0, 0, viewWidth, viewHeight);
        }
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        float width = videoWidth * scale;
        float height = videoHeight * scale;
        float left = (viewWidth - width) / 2f;
        float top = (viewHeight - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    public boolean supportAdaptivePlayback(String path) {
        return path != null && new File(path).isFile();
    }

    public int addAudioFileToPlay(String path, long start, long duration, boolean loop, long delay) {
        int id = nextAudioId++;
        audioFiles.put(id, path);
        audioVolumes.put(id, 1f);
        return id;
    }

    public int addMagicAudioToPlay(int startTime, String[] audios) {
        int id = nextAudioId++;
        audioFiles.put(id, audios != null && audios.length > 0 ? audios[0] : null);
        audioVolumes.put(id, 1f);
        return id;
    }

    public void removeAudio(int audioId) {
        removeAudio(audioId, false);
    }

    public void removeAudio(int audioId, boolean deleteFile) {
        String path = audioFiles.remove(audioId);
        audioVolumes.remove(audioId);
        if (deleteFile && path != null) {
            new File(path).delete();
        }
    }

    /** The file of the last audio track added, null when there is none. */
    public String getAudioFilePath() {
        String path = null;
        for (String value : audioFiles.values()) {
            path = value;
        }
        return path;
    }

    public void setAudioVolume(int audioId, float volume) {
        if (audioFiles.containsKey(audioId)) {
            audioVolumes.put(audioId, volume);
        }
    }

    public void stopPlayAudio(int startTime, int endTime) {
    }

    public void disableMagicAudioCache() {
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        frequencyEnabled = enable;
    }

    /** No audio is decoded here, so no spectrum values are filled: 0 values. */
    public int audioFrequencyData(float[] frequencies, int sampleSize) {
        return 0;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setBackgroundMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setVFilters(VideoProcessor processor) {
        videoProcessor = processor;
        if (processor != null) {
            videoVolume = processor.getVideoVolume();
            musicVolume = processor.getMusicVolume();
        }
    }

    public PlayerFilterSessionWrapper getPlayerFilterSessionWrapper() {
        return filterSession;
    }

    public void setOFModelPath(String path) {
        ofModelPath = path;
    }

    public void setAVSyncBehavior(int behavior) {
        avSyncBehavior = behavior;
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        requestLayout();
    }

    public void updateVideoLayout(int mode) {
        setLayoutMode(mode);
    }

    public void updateVideoLayout(int mode, int width, int height) {
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
        setLayoutMode(mode);
    }

    public void enableRotate(boolean enable) {
        rotateEnabled = enable;
    }

    public void setRotateDirection(boolean clockwise) {
        rotateClockwise = clockwise;
    }

    /** Turns the picture a quarter, when rotating is enabled. */
    public void startRotate() {
        if (rotateEnabled) {
            rotateAngle = (rotateAngle + (rotateClockwise ? -90f : 90f)) % 360f;
        }
    }

    public float getCurrentRotateAngle() {
        return rotateAngle;
    }

    public void setLastRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public void startRepeatRender() {
        repeatRender = true;
    }

    public void stopRepeatRender() {
        repeatRender = false;
    }

    public void renderLastFrame() {
        invalidate();
    }

    /** Hands back the view's picture, scaled, on the main thread. */
    public void takeScreenShot(ScreenShotListener listener, float scale) {
        if (listener == null) {
            return;
        }
        int width = Math.max(1, (int) (getWidth() * scale));
        int height = Math.max(1, (int) (getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        handler.post(() -> listener.onScreenShot(bitmap));
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mediaPlayerListener = listener;
    }

    public void setOnRenderStartListener(OnRenderStartListener listener) {
        renderStartListener = listener;
    }

    public void setFaceMeshAvatarCallBack(FaceMeshAvatarCallBack callBack) {
        faceMeshAvatarCallBack = callBack;
    }

    /** The listener asked for each rendered frame's extra data (rhythm); no frames render here. */
    public void setMediaInfoRequireListener(SampleExtraInfoListener listener) {
        mediaInfoRequireListener = listener;
    }
}
