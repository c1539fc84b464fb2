// Stand-in for the media SDK's (ymr, com.zalsaza) concatenation of recorded segments (with an
// optional background music). No encoder here: the output is a small mp4 as long as the segments
// together (the durations their mp4 headers declare), of the first one's size, written in the caller's thread, reporting to
// the listener.
package com.zalsaza.api.process;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class VideoConcatTask {
    private final Context context;
    private final ArrayList<String> videoPaths;
    private final String outputPath;
    private String musicPath;
    private ConcatListener listener;

    public VideoConcatTask(Context context, ArrayList<String> videoPaths, String outputPath) {
        this.context = context;
        this.videoPaths = videoPaths;
        this.outputPath = outputPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public boolean execute() {
        if (videoPaths == null || videoPaths.isEmpty() || outputPath == null) {
            MediaFiles.error(listener, -1, "no input or output");
            return false;
        }
        long durationMs = 0;
        long[] first = MediaFiles.mp4Info(videoPaths.get(0));
        for (int i = 0; i < videoPaths.size(); i++) {
            String path = videoPaths.get(i);
            if (path == null || !new File(path).isFile()) {
                MediaFiles.error(listener, -1, "input not found: " + path);
                return false;
            }
            durationMs += MediaFiles.mp4Info(path)[0];
            if (listener != null) {
                listener.onProgress((i + 1f) / videoPaths.size());
            }
        }
        if (!MediaFiles.writeMp4(outputPath, durationMs, (int) first[1], (int) first[2])) {
            MediaFiles.error(listener, -1, "cannot write " + outputPath);
            return false;
        }
        if (listener != null) {
            listener.onEnd();
        }
        return true;
    }
}
