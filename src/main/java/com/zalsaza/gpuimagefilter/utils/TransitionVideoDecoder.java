/*
 * Decodes one video track frame by frame into a GL texture: the extractor feeds compressed samples
 * to a codec that renders each output buffer onto an InputSurface, whose texture id is what the
 * decode calls return. Calls follow an order: selectVideoTrack stores the extractor, format, size
 * and mime, createCodec builds the surface and starts the codec, and decodeFrame,
 * decodeFrameTexture and seekTo then run only once inited has been set true, which this class only
 * reads. destroy releases the extractor, codec, surface and texture.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.svplayer.CodecBufferCompatWrapper;
import com.zalsaza.svplayer.ICodec;
import com.zalsaza.svplayer.MediaCodecWrapperCompositor;
import com.zalsaza.svplayer.MediaDecoder;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.MediaExtractorCompositorListener;
import com.zalsaza.svplayer.surface.InputSurface;
import com.zalsaza.toolbox.gles.utils.GlDebug;
import com.zalsaza.toolbox.gles.utils.GlTextureFrame;
import app.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransitionVideoDecoder {
    private static final String TAG = "TransitionVideoDecoder";

    public InputSurface inputSurface;
    public MediaCodec.BufferInfo bufferInfo;
    public ICodec codec;
    /**
     * Set once the end-of-stream input buffer is queued; after that no samples are read, until
     * seekTo clears it.
     */
    public boolean endOfInputStream = false;
    /**
     * Set by an end-of-stream output buffer or by setEndOfOutputStream; while true, decodeFrame
     * returns -1 at once.
     */
    public boolean endOfOutputStream = false;
    public ByteBuffer inputBuffer;
    public MediaExtractor extractor;
    public String mime;
    public MediaFormat format;
    public AtomicBoolean inited = new AtomicBoolean(false);
    public String tag = "";
    /**
     * Replaced when the codec reports changed output buffers, so later input buffers are looked up
     * through a fresh wrapper.
     */
    public CodecBufferCompatWrapper bufferWrapper;
    public GlTextureFrame videoTexture;

    /**
     * 4x4 matrix filled by updateSurfaceTexture.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Taken from the track format in selectVideoTrack, then replaced by the cropped output size on
     * a format change; initVideoTexture sizes its texture from them.
     */
    public int width = 0;
    public int height = 0;


    /**
     * Each pass feeds at most one input sample and polls once for output, until a frame is
     * rendered. Returns that frame's texture id, or -1 when not inited, at end of stream, after 20
     * empty polls, after an empty poll once input has ended, or on any exception.
     */
    @TargetApi(16)
    public int decodeFrame() {

        if (!inited.get() || endOfOutputStream) {
            Logger.e(TAG, "Not inited yet.mInited " + inited + " mEndOfOutputStream " + endOfOutputStream);
            return -1;
        }
        int outTimes = 0;
        while (endOfOutputStream == false) {
            try {
                if (!endOfInputStream) {
                    int inputIndex = codec.dequeueInputBuffer(100);
                    if (inputIndex >= 0) {

                        ByteBuffer buffer = bufferWrapper.getInputBuffer(inputIndex);
                        inputBuffer = buffer;
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        long presentationTimeUs = extractor.getSampleTime();
                        int videoChangedType = extractor.videoChangedType();
                        // 1: queue the sample as codec config; 2: queue an empty end-of-stream buffer
                        if (videoChangedType == 1) {
                            // Neither the config branch nor the end-of-stream branch calls
                            // extractor.advance(); only the normal branch moves the extractor on.
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        } else if (videoChangedType == 2) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                bufferWrapper = new CodecBufferCompatWrapper(codec);
                            }
                        } else {
                            int flag = 0;
                            // An extractor out of samples (negative size or time -1) gets an empty
                            // buffer flagged end of stream, queued in place of a sample.
                            if (sampleSize < 0 || presentationTimeUs == -1) {
                                endOfInputStream = true;
                                Logger.info(TAG,"TransitionVideoDecoder mEndOfInputStream true.");
                                sampleSize = 0;
                                flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            }
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, flag);
                            extractor.advance();
                        }
                    }
                }

                // Output is polled on every pass, even after input has ended, so buffered frames
                // still drain.
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 100);
                if (outputIndex >= 0) {

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        endOfOutputStream = true;
                        Logger.info(TAG,"TransitionVideoDecoder mEndOfOutputStream true. ");
                    }
                    // The true argument asks for the buffer to be rendered to the configured
                    // surface, so the id returned below refers to that frame; an end-of-stream
                    // buffer is rendered and returned like any other.
                    codec.releaseOutputBuffer(outputIndex, true);
                    int textureId = getTextureId();
                    if (textureId == -1) {
                        Logger.e(TAG, "TransitionVideoDecoder decodeFrame: getTextureId() -1 ");
                    }

                    return textureId;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    final MediaFormat format = codec.getOutputFormat();
                    // Crop bounds are inclusive, so width is right + 1 - left: left 0 and right
                    // 1279 give 1280, overriding the padded KEY_WIDTH.
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    if (format.containsKey(MediaFormat.KEY_CROP_LEFT) && format.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                        width = format.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - format.getInteger(MediaFormat.KEY_CROP_LEFT);
                    }

                    height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey(MediaFormat.KEY_CROP_TOP) && format.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                        height = format.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - format.getInteger(MediaFormat.KEY_CROP_TOP);
                    }
                    Logger.info(TAG,"TransitionVideoDecoder INFO_OUTPUT_FORMAT_CHANGED . width " + width + " height " + height);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger.info(TAG,"TransitionVideoDecoder INFO_OUTPUT_BUFFERS_CHANGED .");
                    bufferWrapper = new CodecBufferCompatWrapper(codec);
                }else if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER ){
                    // Empty polls count toward a limit of 20, but once input has ended a single
                    // empty poll ends the call.
                    outTimes++;
                    if(outTimes == 20){
                        return -1;
                    }
                    if (endOfInputStream){
                       return -1;
                    }
                    Logger.info(TAG,"TransitionVideoDecoder INFO_TRY_AGAIN_LATER .tryAgainTime " );
                }else {
                    Logger.info(TAG,"TransitionVideoDecoder Unknown  outputIndex "+outputIndex);
                }

            } catch (Exception error) {
                // Exceptions are logged and the call gives up with -1.
                Logger.e(TAG, "error Exception: " + error + ", Message " + error.toString());
                return -1;
            }
        }
        Logger.e(TAG, "TransitionVideoDecoder decodeFrame: return -1 ");
        return -1;
    }


    /**
     * The surface texture image and transform matrix are refreshed before the id is read, so
     * transformMatrix matches the returned frame; a failed decode leaves both untouched and gives
     * -1.
     */
    @TargetApi(16)
    public int decodeFrameTexture() {
        int textureId = -1;
        int ret = decodeFrame();
        if (ret >= 0) {
            updateSurfaceTexture();
            textureId = getTextureId();
        }
        return textureId;
    }

    /**
     * Releases the extractor, the codec, the input surface, the input buffer and the video
     * texture. Errors from stop() are rethrown after release() and after the surface and texture
     * are released.
     */
    @TargetApi(16)
    public void destroy() {
        // Nulled after release so a repeated destroy skips it.
        if (null != extractor) {
            extractor.release();
            extractor = null;
        }
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }

        } catch (IllegalArgumentException error) {
            // stop() failed while codec was still set, so the codec is released here before the
            // error is rethrown; codec is not nulled on this path.
            codec.release();
            Logger.e(TAG, "destroy: invalid surface or format:" + error.getMessage());
            throw error;
        } catch (IllegalStateException error) {
            codec.release();
            Logger.e(TAG, "destroy: illegal state:" + error.getMessage());
            throw error;
        } finally {
            releaseInputSurface();
            inputBuffer = null;
            releaseVideoTexture();
        }
        if (null != bufferWrapper)
            bufferWrapper = null;
    }

    public void releaseVideoTexture() {
        if (null != videoTexture) {
            videoTexture.release();
            videoTexture = null;
        }
    }

    /**
     * Only a MediaCodecWrapperCompositor, the type createCodec builds, reacts; any other codec
     * ignores the flag.
     */
    public void setCacheCodecDisabled(boolean disabled) {
        if (codec instanceof MediaCodecWrapperCompositor) {
            ((MediaCodecWrapperCompositor) codec).disableCacheCodec(disabled);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Gives -1 until setupInputSurface creates a surface, and again after releaseInputSurface.
     */
    public int getTextureId() {
        int textureId = -1;
        if (inputSurface != null) {
            textureId = inputSurface.getTextureId();
        }
        return textureId;
    }

    /**
     * Builds a decoder only while codec is null, so a second call keeps the existing one and
     * returns true. A null mime uses the wrapper's no-argument constructor; an IOException or a
     * failed configureCodec gives false.
     */
    @TargetApi(16)
    public boolean createCodec() {
        boolean ret = true;
        try {
            if (codec == null) {
                MediaCodecWrapperCompositor decoder;
                if (mime != null) {
                    decoder = new MediaCodecWrapperCompositor(mime, MediaDecoder.CodecType.VIDEO);
                } else {
                    decoder = new MediaCodecWrapperCompositor();
                }
                if (!configureCodec(decoder)) {
                    ret = false;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public boolean configureCodec(MediaCodecWrapperCompositor decoder) {
        // The surface is rebuilt before the checks, so even a call that fails for a null decoder
        // or format replaces any existing surface.
        setupInputSurface();
        boolean ret = true;
        // do-while(false) lets each failed check break straight to the return.
        do {
            if (decoder == null) {
                ret = false;
                break;
            }
            if (format == null) {
                ret = false;
                break;
            }
            // codec is assigned before initCodecs, so an initCodecs failure leaves it set but not
            // started, and a later createCodec call treats it as already built.
            codec = decoder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Logger.info(TAG, "Create MIME " + mime + ", Decoder : " + codec.getName());
            } else {
                Logger.info(TAG, "Create MIME " + mime + ", Decoder : " + codec.toString());
            }
            // The compositor path configures with the InputSurface object itself and registers the
            // decoder as the extractor's listener; a plain extractor gets the underlying Surface.
            if (extractor instanceof MediaExtractorCompositor) {
                try {
                    decoder.initCodecs((MediaExtractorCompositor) extractor);
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                    break;
                }

                decoder.makeCurrent(format.getString(MediaFormat.KEY_MIME));
                decoder.configure(format, inputSurface, null, 0);
                ((MediaExtractorCompositor) extractor).setListener(decoder);
            } else {
                codec.configure(format, inputSurface.getSurface(), null, 0);
            }
            // bufferInfo and bufferWrapper exist only after this point, and decodeFrame relies on
            // both.
            codec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            bufferWrapper = new CodecBufferCompatWrapper(codec);
        } while (false);
        return ret;
    }

    public void initVideoTexture() {
        GlDebug.checkGlError("initVideoTexture begin");
        // Uses the current width and height, so it belongs after selectVideoTrack or a format
        // change; the GL checks expect a current GL context.
        videoTexture = new GlTextureFrame(width, height);
        GlDebug.checkGlError("initVideoTexture end");
    }

    /**
     * Does nothing to the surface if inputSurface is already null.
     */
    public final void releaseInputSurface() {
        if (inputSurface != null) {
            inputSurface.release();
        }
        inputSurface = null;
        Logger.info(TAG, "inputSurfaceRelease  ");
    }


    public final void setupInputSurface() {
        // The old surface is released before a new one replaces it.
        if (inputSurface != null) {
            inputSurface.release();
        }
        inputSurface = new InputSurface();
        inputSurface.setup();
    }

    public boolean isEndOfStream() {
        // Also true before init, matching the early -1 from decodeFrame.
        return endOfOutputStream || !inited.get();
    }

    @TargetApi(16)
    public int seekTo(long timeUs, int mode) {
        if (!inited.get()) {
            Logger.e(TAG, "TransitionVideoDecoder seek To not init yet");
            return -1;
        }

        // The codec is flushed after repositioning so no frame from before the seek reaches the
        // output; both end flags are cleared so decodeFrame runs again and returns the first frame
        // after the seek.
        extractor.seekTo(timeUs, mode);
        codec.flush();
        endOfInputStream = false;
        endOfOutputStream = false;
        return decodeFrame();
    }

    /**
     * Setting true makes decodeFrame and isEndOfStream behave as at end of stream until seekTo
     * clears it.
     */
    public void setEndOfOutputStream(boolean bEnd) {
        endOfOutputStream = bEnd;
    }

    @TargetApi(16)
    public boolean selectVideoTrack(MediaExtractor extractor) {
        // Stored even when no video track turns up, so destroy still releases it.
        this.extractor = extractor;
        int numTracks = this.extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = this.extractor.getTrackFormat(i);
            String trackMime = format.getString(MediaFormat.KEY_MIME);
            // The first track whose mime starts with "video" is selected; later video tracks are
            // ignored.
            if (trackMime != null && trackMime.startsWith("video")) {
                this.extractor.selectTrack(i);
                this.format = format;

                width = this.format.getInteger(MediaFormat.KEY_WIDTH);
                height = this.format.getInteger(MediaFormat.KEY_HEIGHT);
                mime = trackMime;
                this.format.getLong(MediaFormat.KEY_DURATION);
                // Four bytes per pixel at the track size, so 1280x720 gives 3,686,400 bytes;
                // decodeFrame later points inputBuffer at the codec's own input buffers.
                inputBuffer = ByteBuffer.allocate(width * height * 4);
                return true;
            }
        }
        if ((extractor instanceof MediaExtractorCompositor) && (codec instanceof MediaExtractorCompositorListener)) {
            ((MediaExtractorCompositor) extractor).setListener((MediaExtractorCompositorListener) codec);
        }
        return false;
    }



    public void updateSurfaceTexture() {
        // Needs a surface from setupInputSurface; the matrix is read after the image update so it
        // belongs to the newest frame.
        inputSurface.getSurfaceTexture().updateTexImage();
        inputSurface.getSurfaceTexture().getTransformMatrix(transformMatrix);

    }
}
