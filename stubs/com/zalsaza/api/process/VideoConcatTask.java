// Stand-in for the media SDK's (ymr, com.zalsaza) concatenation of recorded segments (with an
// optional background music). No encoder here: the output file is written from the segments'
// files one after another, in the caller's thread, reporting to the listener.
package com.zalsaza.api.process;

import android.content.Context;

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
        return MediaFiles.join(videoPaths, outputPath, listener);
    }
}
