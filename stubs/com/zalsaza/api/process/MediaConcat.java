// Stand-in for the media SDK's (ymr, com.zalsaza) concatenation of clips into one video. No
// encoder here: the output file is written from the clips' files one after another, in the
// caller's thread, reporting to the listener. Frame rate and size are kept.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.MediaClip;

import java.util.ArrayList;
import java.util.List;

public class MediaConcat {
    private final Context context;
    private ConcatListener listener;
    private List<MediaClip> clips = new ArrayList<>();
    private String outputPath;
    private float frameRate;
    private int width;
    private int height;

    public MediaConcat(Context context) {
        this.context = context;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setConcatListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void setClips(List<MediaClip> clips) {
        this.clips = clips;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean execute() {
        List<String> paths = new ArrayList<>();
        for (MediaClip clip : clips) {
            paths.add(clip.path);
        }
        return MediaFiles.join(paths, outputPath, listener);
    }
}
