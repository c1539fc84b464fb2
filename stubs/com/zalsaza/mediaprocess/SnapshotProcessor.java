// Stand-in for the media SDK's (ymr, com.zalsaza) single snapshot of a video (the cover of an
// export): writes the frame at the given time into a JPEG file. The frame comes from
// android.media.MediaMetadataRetriever where the platform decodes the video, else a blank image
// (of the asked size, or 1x1 for 0x0 meaning "the video's size"). Runs in the caller's thread.
package com.zalsaza.mediaprocess;

import android.graphics.Bitmap;

import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaFiles;

import java.io.File;

public class SnapshotProcessor {
    private String videoPath;
    private String imagePath;
    private double timeSeconds;
    private int width;
    private int height;
    private ConcatListener listener;

    public void setPath(String videoPath, String imagePath) {
        this.videoPath = videoPath;
        this.imagePath = imagePath;
    }

    public void setSnapshotTime(double timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    public void setSnapshotSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMediaListener(ConcatListener listener) {
        this.listener = listener;
    }

    public boolean snapshot() {
        if (videoPath == null || !new File(videoPath).isFile() || imagePath == null) {
            if (listener != null) listener.onError(-1, "video not found: " + videoPath);
            return false;
        }
        Bitmap frame = MediaFiles.frameAt(videoPath, (long) (timeSeconds * 1000000), width, height);
        if (!MediaFiles.writeJpeg(frame, new File(imagePath), 90)) {
            if (listener != null) listener.onError(-1, "cannot write " + imagePath);
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
        return true;
    }
}
