// Stand-in for the media SDK's (ymr, com.zalsaza) export of an edited video: the source video with
// the filter config and the audio of a mediaprocess.VideoProcessor, encoded into the output file.
// No GPU or encoder here: the output file is written from the source file; when a sample extra
// info listener is set, it is asked for each frame's extra data (at the frame rate, over the
// source's duration as the platform reads it) before the file is written. process runs in the
// caller's thread, start on its own; both report to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class MediaProcessor {
    private static final Set<MediaProcessor> RUNNING = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Releases the processing engine: every export still running is cancelled. */
    public static void releaseAll() {
        synchronized (RUNNING) {
            for (MediaProcessor processor : RUNNING) {
                processor.cancel();
            }
        }
    }

    protected final Context context;
    protected final String srcPath;
    protected final String dstPath;
    protected final VideoProcessor videoProcessor;
    protected final FilterSessionWrapper filter = new FilterSessionWrapper();
    protected ConcatListener listener;
    protected SampleExtraInfoListener sampleExtraInfoListener;
    protected float frameRate = 30f;
    protected float timeoutSeconds;
    protected int exportMode;
    private volatile boolean cancelled;

    public MediaProcessor(Context context, String srcPath, String dstPath, VideoProcessor videoProcessor,
                          boolean hardware, boolean highQuality, String faceModelPath) {
        this.context = context;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.videoProcessor = videoProcessor;
    }

    public void setMediaListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void setSampleExtraInfoListener(SampleExtraInfoListener listener) {
        this.sampleExtraInfoListener = listener;
    }

    public void setFilterConfig(String config) {
        filter.applyFilterConfig(config);
    }

    public FilterSessionWrapper getFilterWrapper() {
        return filter;
    }

    public void setExportMode(int exportMode) {
        this.exportMode = exportMode;
    }

    public void setTimeout(float seconds) {
        this.timeoutSeconds = seconds;
    }

    public boolean process() {
        cancelled = false;
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        try {
            return run();
        } finally {
            synchronized (RUNNING) {
                RUNNING.remove(this);
            }
        }
    }

    private boolean run() {
        SampleExtraInfoListener samples = sampleExtraInfoListener;
        if (samples != null && srcPath != null) {
            long durationMs = MediaFiles.durationMs(srcPath);
            for (long t = 0; t < durationMs && !cancelled; t += (long) (1000 / frameRate)) {
                samples.onSampleExtraInfoAt(new MediaSampleExtraInfo(), t);
            }
        }
        if (cancelled) {
            MediaFiles.error(listener, -1, "cancelled");
            return false;
        }
        return MediaFiles.copy(srcPath, dstPath, listener);
    }

    public void start() {
        new Thread(this::process, "MediaProcessor").start();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
        sampleExtraInfoListener = null;
    }
}
