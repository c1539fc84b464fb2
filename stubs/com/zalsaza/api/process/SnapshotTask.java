// Stand-in for the media SDK's (ymr, com.zalsaza) snapshot task: takes count frames of a video,
// evenly over the time range, into JPEG files <prefix><n>.jpg in the output folder. Frames come
// from android.media.MediaMetadataRetriever where the platform decodes the video, else blank
// images of the asked size. Runs on its own thread once started; the time range and start offset
// are read when the work begins.
package com.zalsaza.api.process;

import android.graphics.Bitmap;

import java.io.File;

public class SnapshotTask {
    private String sourcePath;
    private String outputPath;
    private String filePrefix = "";
    private int count = 1;
    private int width;
    private int height;
    private int quality = 80;
    private volatile int startMs;
    private volatile int durationMs;
    private volatile boolean cancelled;

    public void setSource(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setTimeRange(int startMs, int durationMs) {
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    public void begin(double startSeconds) {
        startMs = (int) (startSeconds * 1000);
    }

    public void start(ConcatListener listener) {
        cancelled = false;
        new Thread(() -> run(listener), "SnapshotTask").start();
    }

    private void run(ConcatListener listener) {
        if (sourcePath == null || !new File(sourcePath).isFile() || outputPath == null) {
            MediaFiles.error(listener, -1, "source not found: " + sourcePath);
            return;
        }
        long duration = durationMs > 0 ? durationMs : MediaFiles.durationMs(sourcePath);
        for (int i = 0; i < count; i++) {
            if (cancelled) {
                MediaFiles.error(listener, -1, "cancelled");
                return;
            }
            long timeUs = (startMs + duration * i / Math.max(count, 1)) * 1000L;
            Bitmap frame = MediaFiles.frameAt(sourcePath, timeUs, width, height);
            if (!MediaFiles.writeJpeg(frame, new File(outputPath, filePrefix + i + ".jpg"), quality)) {
                MediaFiles.error(listener, -1, "cannot write snapshot " + i);
                return;
            }
            if (listener != null) {
                listener.onProgress((i + 1f) / count);
            }
        }
        if (listener != null) {
            listener.onEnd();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }
}
