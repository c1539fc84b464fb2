// Stand-in for the media SDK's (ymr, com.zalsaza) image-to-video converter. No encoder here: the
// output file is written from the input images' files, on its own thread, reporting to the
// listener. Frame rate and size are kept.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.ImageInput;

import java.util.ArrayList;
import java.util.List;

public class ImageToVideoConverter {
    private final Context context;
    private ConcatListener listener;
    private List<ImageInput> inputs = new ArrayList<>();
    private String outputPath;
    private float frameRate;
    private int width;
    private int height;

    public ImageToVideoConverter(Context context) {
        this.context = context;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void setInputList(List<ImageInput> inputs) {
        this.inputs = inputs;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        List<String> paths = new ArrayList<>();
        for (ImageInput input : inputs) {
            paths.add(input.file.getAbsolutePath());
        }
        new Thread(() -> MediaFiles.join(paths, outputPath, listener), "ImageToVideoConverter").start();
    }

    public void release() {
        listener = null;
    }
}
