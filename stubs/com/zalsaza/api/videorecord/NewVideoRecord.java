// Stand-in for the media SDK's (ymr, com.zalsaza) camera recorder: camera preview into a
// VideoSurfaceView, GPU filters over it, and recording of the picture and microphone into segment
// files. No camera, microphone, GPU or encoder here: the recorder keeps its settings and listeners,
// reports start and stop of a recording to its state listener with the recorded time, and writes
// each recording's output file as a small mp4 of the recorded length (no frames are captured); a
// snapshot to a file is a blank picture of the asked size.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.process.MediaFiles;
import com.zalsaza.facedetection.FacePointInfoListener;
import com.zalsaza.gpuimagefilter.filter.GpuFilter;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.CameraStateListener;

import java.io.File;

import screenshot.ScreenShotListener;

public class NewVideoRecord {
    private final Context context;
    private VideoSurfaceView surfaceView;
    private final ResolutionType resolutionType;
    private final GpuFilter filterSession = new GpuFilter();
    private RecordStateListener recordStateListener;
    private AudioAmplitudeListener audioAmplitudeListener;
    private VideoRecordErrorListener errorListener;
    private CameraStateListener cameraStateListener;
    private ScreenShotListener snapshotListener;
    private FacePointInfoListener faceListener;
    private SampleExtraInfoListener sampleExtraInfoListener;
    private RecordPreviewListener previewListener;
    private CameraDataUtils.CameraFacing cameraFacing = CameraDataUtils.CameraFacing.FacingFront;
    private CameraDataUtils.FlashMode flashMode = CameraDataUtils.FlashMode.FlashOff;
    private AspectRatioType aspectRatio;
    private String outputFile;
    private String appVersion;
    private int recordWidth;
    private int recordHeight;
    private int recordMode;
    private int cameraZoom;
    private float zoomRatio = 1f;
    private float exposure;
    private boolean audioEnabled = true;
    private boolean recordPaused;
    private boolean recording;
    private long recordStartMs;
    private long recordDurationMs;

    public NewVideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolutionType) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.resolutionType = resolutionType;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setAudioAmplitudeListener(AudioAmplitudeListener listener) {
        audioAmplitudeListener = listener;
    }

    public void setVideoRecordErrorListener(VideoRecordErrorListener listener) {
        errorListener = listener;
    }

    public void setCameraStateListener(CameraStateListener listener) {
        cameraStateListener = listener;
    }

    public void setSnapshotListener(ScreenShotListener listener) {
        snapshotListener = listener;
    }

    public void setFaceDetectionCallback(FacePointInfoListener listener) {
        faceListener = listener;
    }

    public void setSampleExtraInfoListener(SampleExtraInfoListener listener) {
        sampleExtraInfoListener = listener;
    }

    /** The listener hears when the preview delivers its first frames; here, as soon as it is set. */
    public void setRecordListener(RecordPreviewListener listener) throws VideoRecordException {
        previewListener = listener;
        if (listener != null) {
            listener.onPreviewStart();
        }
    }

    /** Shows the camera preview in another view. */
    public void setPreviewView(VideoSurfaceView view) {
        surfaceView = view;
    }

    public GpuFilter getFilterSession() {
        return filterSession;
    }

    public void setRecordSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        cameraFacing = facing;
    }

    public CameraDataUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == CameraDataUtils.CameraFacing.FacingFront
                ? CameraDataUtils.CameraFacing.FacingBack : CameraDataUtils.CameraFacing.FacingFront;
    }

    public void setFlashMode(CameraDataUtils.FlashMode mode) {
        flashMode = mode;
    }

    public void setCameraZoom(int zoom) {
        cameraZoom = zoom;
    }

    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }

    public void setExposure(float level) {
        exposure = level;
    }

    public void focusAndMetering(float x, float y, boolean lock) {
    }

    public void cancelFocusAndMetering() {
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    public void setEnableAudioRecord(boolean enable) {
        audioEnabled = enable;
    }

    public void setRecordPause(boolean pause) {
        recordPaused = pause;
    }

    public void setAspectRatio(AspectRatioType type, int offsetX, int offsetY) {
        aspectRatio = type;
    }

    public void setRecordOutputFile(String path) {
        outputFile = path;
    }

    /** Starts recording into the output file; the state listener hears the start. */
    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        recordStartMs = SystemClock.elapsedRealtime();
        if (recordStateListener != null) {
            recordStateListener.onStart(true);
        }
    }

    /**
     * Ends the recording of the current segment and writes its output file, an mp4 of the time it
     * ran; the state listener hears the recorded time (in seconds, all segments) and the stop.
     */
    public void pauseRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        long segmentMs = SystemClock.elapsedRealtime() - recordStartMs;
        recordDurationMs += segmentMs;
        if (outputFile != null && !MediaFiles.writeMp4(outputFile, segmentMs, recordWidth, recordHeight)
                && errorListener != null) {
            errorListener.onVideoRecordError(-1, "cannot write " + outputFile);
        }
        if (recordStateListener != null) {
            recordStateListener.onProgress(recordDurationMs / 1000f);
            recordStateListener.onStop(true);
        }
    }

    public void pauseVideoRecord() {
        pauseRecord();
    }

    /** Takes a snapshot of the preview into a JPEG file of width x height (blank: no camera). */
    public void startRecordToFile(String path, int width, int height, int offset, int quality, boolean mute) {
        startRecordTo(path, width, height, offset, quality, mute);
    }

    public void startRecordTo(String path, int width, int height, int offset, int quality, boolean mute) {
        Bitmap snapshot = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        if (!MediaFiles.writeJpeg(snapshot, new File(path), quality) && errorListener != null) {
            errorListener.onVideoRecordError(-1, "cannot write " + path);
        }
    }

    public long getRecordDuration() {
        return recording ? recordDurationMs + SystemClock.elapsedRealtime() - recordStartMs : recordDurationMs;
    }

    /** Adds an audio file to play along with the recording; answers its id, -1 when there is no such file. */
    public int addRecordSegment(String path, long begin, long duration, boolean mute, long offset, boolean transition) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        return 0;
    }

    public int appendRecordSegment(String path, long begin, long duration, boolean mute, long offset) {
        return addRecordSegment(path, begin, duration, mute, offset, false);
    }

    /** Runs the filters over a camera texture; without a GPU the texture goes through unchanged. */
    public int processFrame(float[] matrix, int textureId) {
        return textureId;
    }

    public void onPause() {
        pauseRecord();
    }

    public void onResume() {
    }

    public void release() {
        pauseRecord();
        filterSession.clearFilters();
        recordStateListener = null;
        audioAmplitudeListener = null;
        snapshotListener = null;
        previewListener = null;
    }
}
