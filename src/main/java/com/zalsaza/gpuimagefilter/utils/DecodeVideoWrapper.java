/*
 * Decodes the first video track of a file into an OES GL texture, one frame per call.
 * initVideoExtractor picks the track, records its size, rotation and duration, and starts a
 * handler thread. initVideoDecoder then has that thread wrap the OES texture in a SurfaceTexture
 * and Surface and configures the codec to render into it. decodeVideoFrame feeds extractor samples
 * into the codec until one output frame is rendered, then waits for onFrameAvailable and latches
 * the image. Two monitor/flag pairs carry the handshakes: one for surface setup and teardown, one
 * for frame arrival.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.MediaCodecWrapper;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import com.zalsaza.toolbox.gles.utils.GlTextureFrame;
import app.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecodeVideoWrapper implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "DecodeVideoWrapper";

    private MediaCodecWrapper mVideoDecoder;

    private MediaExtractor mVideoExtractor;

    /**
     * Created in initVideoDecoder and filled by each dequeueOutputBuffer, so its flags describe
     * the buffer just dequeued.
     */
    public MediaCodec.BufferInfo mBufferInfo;
    public CodecBufferCompatWrapper mCodecBufferCompatWrapper;

    public int mVideoWidth;

    public int mVideoHeight;

    public long mVideoDuration;

    public boolean mLoop = false;

    /**
     * Taken from the track's rotation key when present, otherwise stays 0.
     */
    public int mRotation = 0;

    public long mStartTime2Background;

    /**
     * Start time plus the track duration converted from microseconds to milliseconds, e.g. 0 +
     * 10,000,000 / 1000 = 10,000.
     */
    public long mEndTime2Background;

    /**
     * Overwritten with the SurfaceTexture transform on every awaitNewImage.
     */
    public float[] mMatrix = new float[16];

    public GlTextureFrame mVideoFrameBuffer;

    private BitmapTexture mOESTexture;

    private Surface mInputSurface;

    private SurfaceTexture mSurfaceTexture;

    private boolean mEndOfInputStream = false;

    /**
     * Once set, decodeVideoFrame returns -1 straight away until seekToVideoFrame clears it.
     */
    private boolean mEndOfOutputStream = false;

    /**
     * Both decodeVideoFrame and seekToVideoFrame refuse to run while this is false.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Dequeue timeout for the codec, which MediaCodec reads in microseconds, so each wait is 1 ms.
     */
    private static final long timeout = 1000L;

    private MediaFormat mVideoFormat;

    /**
     * Allocated in initVideoExtractor and later replaced by codec input buffers; decodeVideoFrame
     * only checks that it is non-null.
     */
    private ByteBuffer mSampleBuffer;

    private String mCodecMime;

    private Object mFrameSyncObject = new Object();     // guards frame available

    /**
     * Set by onFrameAvailable and cleared by awaitNewImage, always under mFrameSyncObject.
     */
    private boolean mFrameAvailable = false;

    private static final int MESSAGE_SETUP_SURFACE = 100;

    private static final int MESSAGE_DESTROY_SURFACE = 101;

    private Handler mFrameAvailableHandler;

    private HandlerThread mFrameAvailableThread;

    private Object mSurfaceSyncObject = new Object();

    /**
     * True while the handler thread holds a live SurfaceTexture and Surface; guarded by
     * mSurfaceSyncObject.
     */
    private boolean mSurfaceAvailable = false;

    /**
     * When true, awaitNewImage latches without waiting and onFrameAvailable ignores callbacks.
     */
    private boolean mUseForPlayer = false;

    public DecodeVideoWrapper(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void inputSurfaceRelease() {
        if (mOESTexture != null) {
            mOESTexture.release();
            mOESTexture = null;
        }

        if (mFrameAvailableHandler != null) {
            mFrameAvailableHandler.sendEmptyMessage(MESSAGE_DESTROY_SURFACE);
        }

        // wait for the handler thread to release the surface
        synchronized (mSurfaceSyncObject) {
            // Each wait lasts at most 2.5 s. On a timeout or an interrupt the flag is forced false
            // so the loop ends.
            while (mSurfaceAvailable) {
                try {
                    mSurfaceSyncObject.wait(2500);
                    if (mSurfaceAvailable) {
                        mSurfaceAvailable = false;
                        Logger.e(TAG, "frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    mSurfaceAvailable = false;
                    Logger.e(TAG, "inputSurfaceRelease failed");
                }
            }
        }

        if (mFrameAvailableHandler != null) {
            // Should release all the pending messages
            mFrameAvailableHandler.removeCallbacksAndMessages(null);
            mFrameAvailableThread.quitSafely();
            try {
                mFrameAvailableThread.join();
            }catch (InterruptedException e){
                Logger.e(TAG,"inputSurfaceRelease:"+e.toString());
                e.printStackTrace();
            }
            mFrameAvailableHandler = null;
            mFrameAvailableThread = null;
        }
    }

    /**
     * Creates the OES texture on the calling thread, then asks the handler thread to build the
     * SurfaceTexture and Surface around its id. The handler must already exist, so
     * initVideoExtractor has to run first.
     */
    private void inputSurfaceSetup() {
        mOESTexture = new BitmapTexture(true);
        if (mFrameAvailableHandler != null) {
            mFrameAvailableHandler.sendEmptyMessage(MESSAGE_SETUP_SURFACE);
        }
        // wait for the handler thread to create the surface
        synchronized (mSurfaceSyncObject) {
            // A timeout or interrupt forces the flag true, so the caller goes on even if the
            // surface was never made.
            while (!mSurfaceAvailable) {
                try {
                    // Use a timeout to avoid stalling if the handler thread doesn't signal us.
                    mSurfaceSyncObject.wait(2500);
                    if (!mSurfaceAvailable) {
                        mSurfaceAvailable = true;
                        Logger.e(TAG, "frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    mSurfaceAvailable = true;
                    Logger.e(TAG, "inputSurfaceSetup failed");
                }
            }
        }
    }

    /**
     * Blocks until onFrameAvailable signals a new frame, at most 2 s, then latches it into the OES
     * texture and stores its transform.
     */
    public void awaitNewImage() {
        if (!mUseForPlayer) {
            final int TIMEOUT_MS = 2000;

            synchronized (mFrameSyncObject) {
                while (!mFrameAvailable) {
                    try {
                        // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                        // stalling if it doesn't arrive.
                        mFrameSyncObject.wait(TIMEOUT_MS);
                        if (!mFrameAvailable) {
                            mFrameAvailable = true;
                            Logger.e(TAG, "awaitNewImage frame wait timed out");
                        }
                    } catch (InterruptedException ie) {
                        mFrameAvailable = true;
                        Logger.e(TAG, "awaitNewImage failed");
                    }
                }
                // Consumes the signal so the next call waits for a new frame instead of reusing
                // this one.
                mFrameAvailable = false;
            }
        }

        // Latch the data.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMatrix);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeVideoFrame() {
        if (!mInited.get() || mEndOfOutputStream || null == mSampleBuffer) {
            Logger.e(TAG, "Not inited yet.");
            return -1;
        }

        while (!mEndOfOutputStream) {
            try {
                if (!mEndOfInputStream) {
                    int inputIndex = this.mVideoDecoder.dequeueInputBuffer(timeout);
                    if (inputIndex >= 0) {
                        // The sample is read straight into the codec's own input buffer, and
                        // mSampleBuffer is left pointing at it.
                        mSampleBuffer = mCodecBufferCompatWrapper.getInputBuffer(inputIndex);
                        int chunkSize = this.mVideoExtractor.readSampleData(mSampleBuffer, 0);
                        long presentationTimeUs = this.mVideoExtractor.getSampleTime();
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer flagged end-of-stream is queued instead.
                        if (chunkSize < 0) {
                            mEndOfInputStream = true;
                            Logger.info(TAG, " mEndOfInputStream true.");
                            mVideoDecoder.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }else{
                            mVideoDecoder.queueInputBuffer(inputIndex, 0, chunkSize, presentationTimeUs, 0);
                        }
                        this.mVideoExtractor.advance();
                    }
                }

                // Decode the item.
                int outputIndex = this.mVideoDecoder.dequeueOutputBuffer(mBufferInfo, timeout);
                if (outputIndex >= 0) {
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEndOfOutputStream = true;
                        Logger.info(TAG, " mEndOfOutputStream true. ");
                    }

                    // render the decoded frame to the input surface
                    this.mVideoDecoder.releaseOutputBuffer(outputIndex, true);

                    // No wait on the end-of-stream buffer, so the returned texture may still hold
                    // the previous image.
                    if (!mEndOfOutputStream) {
                        awaitNewImage();
                    }
                    return mOESTexture.getTextureId();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Subsequent data will conform to new format.
                    MediaFormat format = this.mVideoDecoder.getOutputFormat();
                    mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    // prefer the crop rectangle when the decoder reports one
                    if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                        // Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give 1920.
                        mVideoWidth = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
                    }
                    mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                        mVideoHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
                    }
                    Logger.info(TAG, "INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                    Logger.info(TAG, "INFO_OUTPUT_BUFFERS_CHANGED .");
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
                    Logger.info(TAG, "INFO_TRY_AGAIN_LATER");
                } else {
                    Logger.info(TAG, "outputIndex info:" + outputIndex);
                }
            } catch (Exception ex) {
                Logger.e(TAG, "Exception: " + ex + ", Message " + ex.getMessage());
                return -1;
            }
        }
        return -1;
    }


    /**
     * The SurfaceTexture was created on the handler thread, so this callback arrives on that
     * thread's looper. That lets it run even while the decoding thread is blocked in
     * awaitNewImage.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (!mUseForPlayer) {
            synchronized (mFrameSyncObject) {
                // A set flag means the previous frame was never consumed by awaitNewImage.
                if (mFrameAvailable) {
                    Logger.e(TAG, "mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        Logger.info(TAG, "DecodeVideoWrapper destroy");
        mVideoExtractor.release();
        mVideoExtractor = null;
        try {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        } catch (IllegalStateException ex) {
            Logger.e(TAG, "Decode video wrapper ex:" + ex.getMessage());
        }
        inputSurfaceRelease();
        mSampleBuffer = null;
        this.destroyVideoTexture();
    }

    public void destroyVideoTexture() {
        if (mVideoFrameBuffer != null) {
            mVideoFrameBuffer.release();
            mVideoFrameBuffer = null;
        }
    }

    public int getLastTextureId() {
        // Returns the same texture decodeVideoFrame fills, so it holds the most recently latched
        // frame.
        return this.mOESTexture.getTextureId();
    }

    public int getSampleSize() {
        // Reads the current sample into mSampleBuffer without advancing, so the next
        // decodeVideoFrame reads the same sample again.
        return mVideoExtractor.readSampleData(mSampleBuffer, 0);
    }

    public long getSampleTime() {
        return this.mVideoExtractor.getSampleTime();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoDecoder() {

        boolean readyStatus = false;
        inputSurfaceSetup();

        if (mVideoDecoder == null) {
            try {
                mVideoDecoder = new MediaCodecWrapper(mCodecMime);
                // getName on the codec wrapper is only used from API 18 on; older levels log
                // toString instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Logger.info(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.getName());
                } else {
                    Logger.info(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.toString());
                }
                mVideoDecoder.configure(mVideoFormat, mInputSurface,null, 0);
                mVideoDecoder.start();
                mBufferInfo = new MediaCodec.BufferInfo();
                mCodecBufferCompatWrapper = new CodecBufferCompatWrapper(mVideoDecoder);
                readyStatus = true;
            } catch (Exception ex) {
                Logger.e(TAG, "Exception :" + ex.getMessage());
            }
        }
        return readyStatus;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoExtractor(String path) {
        mVideoExtractor = new MediaExtractor();
        boolean inited = false;
        try {
            mVideoExtractor.setDataSource(path);
        } catch (IOException ex) {
            Logger.e(TAG, "Exception: " + ex.getMessage());
            return false;
        }

        try {
            for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
                MediaFormat format = mVideoExtractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video")) {
                    mVideoExtractor.selectTrack(i);

                    mVideoFormat = format;
                    mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        mRotation = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    mCodecMime = mime;
                    mVideoDuration = format.getLong(MediaFormat.KEY_DURATION);
                    mEndTime2Background = mStartTime2Background + mVideoDuration / 1000;

                    // Four bytes per pixel of the reported size, e.g. 1280 × 720 × 4 = 3,686,400
                    // bytes.
                    mSampleBuffer = ByteBuffer.allocate(mVideoWidth * mVideoHeight * 4);
                    inited = true;
                    Logger.info(TAG, "initVideoExtractor videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight);
                    break;
                }

            }

        } catch (IllegalArgumentException ex) {
            Logger.info(TAG, "initVideoExtractor path:" + path + ", ex:" + ex.getMessage());
        }

        // Setup FrameAvailable Thread
        mFrameAvailableThread = new HandlerThread("FrameAvailableThread");
        mFrameAvailableThread.start();
        mFrameAvailableHandler = new Handler(mFrameAvailableThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SETUP_SURFACE:
                        // create SurfaceTexture from OES texture
                        mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
                        // create input surface from SurfaceTexture
                        mInputSurface = new Surface(mSurfaceTexture);
                        mSurfaceTexture.setOnFrameAvailableListener(DecodeVideoWrapper.this);
                        synchronized (mSurfaceSyncObject) {
                            mSurfaceAvailable = true;
                            mSurfaceSyncObject.notifyAll();
                        }
                        Logger.info(TAG, "FrameAvailableThread init surface");
                        break;
                    // Releases the Surface before its SurfaceTexture, then wakes
                    // inputSurfaceRelease.
                    case MESSAGE_DESTROY_SURFACE:
                        if (mInputSurface != null) {
                            mInputSurface.release();
                            mInputSurface = null;
                        }
                        if (mSurfaceTexture != null) {
                            mSurfaceTexture.release();
                            mSurfaceTexture = null;
                        }
                        synchronized (mSurfaceSyncObject) {
                            mSurfaceAvailable = false;
                            mSurfaceSyncObject.notifyAll();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        return inited;

    }

    /**
     * Allocates a GL texture frame at the current video size, so call it after the size is known.
     */
    public void initVideoTexture() {
        GlDebug.checkGlError("initVideoTexture begin");
        mVideoFrameBuffer = new GlTextureFrame(this.mVideoWidth, this.mVideoHeight);
        GlDebug.checkGlError("initVideoTexture end");
    }

    public boolean isOutputEnded() {
        return mEndOfOutputStream;
    }

    /**
     * Moves the extractor to the next sample and returns false when none remain.
     */
    public boolean nextFrame() {
        return this.mVideoExtractor.advance();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int seekToVideoFrame(long usec) {

        if (!mInited.get()) {
            Logger.e(TAG, "seek To not init yet");
            return -1;
        }
        try {
            mVideoExtractor.seekTo(usec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Flushing drops buffers queued before the seek, and clearing both end flags lets
            // decodeVideoFrame run again after the stream had ended.
            mVideoDecoder.flush();
            mEndOfInputStream = false;
            mEndOfOutputStream = false;
        } catch (IllegalStateException ex) {
            Logger.e(TAG, "seek To failed ex:" + ex.getMessage());
            return -1;
        }
        return decodeVideoFrame();
    }

    public void setUseForPlayer(boolean useForPlayer) {
        mUseForPlayer = useForPlayer;
    }

    /**
     * Restarts an existing codec; an IllegalStateException from a wrong codec state is only
     * printed.
     */
    public void start() {
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.start();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void stop() {
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }


}
