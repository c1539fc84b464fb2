// Stand-in for the media SDK's (ymr, com.zalsaza) transcoder of one video (trim, crop, scale,
// volume, audio on/off). No codec here: the output file is written from the input file; the
// settings are kept. start runs on its own thread, process in the caller's; both report to the
// listener.
package com.zalsaza.api.process;

public class VideoProcessor {
    private final boolean hardware;
    private ConcatListener listener;
    private String inputPath;
    private String outputPath;
    private String version;
    private float startSeconds = -1f;
    private float durationSeconds = -1f;
    private boolean noAudio;
    private float volume = 1f;
    private int outputWidth;
    private int outputHeight;
    private int cropWidth;
    private int cropHeight;
    private int cropX;
    private int cropY;
    private volatile boolean released;

    public VideoProcessor() {
        this(true);
    }

    public VideoProcessor(boolean hardware) {
        this.hardware = hardware;
    }

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setInput(String inputPath, String outputPath) {
        setPaths(inputPath, outputPath);
    }

    public void setVersionName(String version) {
        this.version = version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTrim(float startSeconds, float durationSeconds) {
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
    }

    public void setClip(float startSeconds, float durationSeconds) {
        setTrim(startSeconds, durationSeconds);
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setCrop(int width, int height, int x, int y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
    }

    public void start() {
        new Thread(this::process, "VideoProcessor").start();
    }

    public boolean process() {
        if (released) {
            return false;
        }
        return MediaFiles.copy(inputPath, outputPath, listener);
    }

    public void release() {
        released = true;
        listener = null;
    }
}
