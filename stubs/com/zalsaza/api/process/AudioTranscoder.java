// Stand-in for the media SDK's (ymr, com.zalsaza) audio transcoder (crops a range of an audio file
// into a new file). No audio codec here: the output is written from the input file; the range is
// kept. It runs on its own thread, as the SDK does, and reports to the listener.
package com.zalsaza.api.process;

public class AudioTranscoder {
    private ConcatListener listener;
    private String inputPath;
    private String outputPath;
    private float start;
    private float end;
    private volatile boolean cancelled;

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void setRange(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void start() {
        new Thread(() -> {
            if (cancelled) {
                MediaFiles.error(listener, -1, "cancelled");
            } else {
                MediaFiles.copy(inputPath, outputPath, listener);
            }
        }, "AudioTranscoder").start();
    }

    public void cancel() {
        cancelled = true;
    }
}
