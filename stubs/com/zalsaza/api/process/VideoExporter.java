// Stand-in for the media SDK's (ymr, com.zalsaza) video exporter: a MediaProcessor whose encoder
// settings (frame rate, bitrate, quality, blur) are kept; see MediaProcessor for what it writes.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;

public class VideoExporter extends MediaProcessor {
    private float bitrate;
    private int videoQuality;
    private float blurRatio;
    private float keyFrameIntervalSeconds;
    private float intensity;

    public VideoExporter(Context context, String srcPath, String dstPath, VideoProcessor videoProcessor) {
        this(context, srcPath, dstPath, videoProcessor, true);
    }

    public VideoExporter(Context context, String srcPath, String dstPath, VideoProcessor videoProcessor, boolean hardware) {
        this(context, srcPath, dstPath, videoProcessor, hardware, false, null);
    }

    public VideoExporter(Context context, String srcPath, String dstPath, VideoProcessor videoProcessor,
                         boolean hardware, boolean highQuality, String faceModelPath) {
        super(context, srcPath, dstPath, videoProcessor, hardware, highQuality, faceModelPath);
    }

    public void setConcatListener(ConcatListener listener) {
        setMediaListener(listener);
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setBlurRatio(float blurRatio) {
        this.blurRatio = blurRatio;
    }

    public void setKeyFrameInterval(float seconds) {
        this.keyFrameIntervalSeconds = seconds;
    }

    /** The blur intensity of the export. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public FilterSession getFilterSession() {
        return filter;
    }

    public FilterSessionWrapper getFilter() {
        return filter;
    }

    public void startHighQuality() {
        start();
    }
}
