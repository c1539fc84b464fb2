// Stand-in for the media SDK's (ymr, com.zalsaza) audio processor that takes the audio of a video
// into an audio file. No demuxer here: the output file is written from the input file, in the
// caller's thread, reporting to the listener.
package com.zalsaza.api.process;

public class AudioProcess {
    private ConcatListener listener;

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public boolean process(String inputPath, String outputPath) {
        return MediaFiles.copy(inputPath, outputPath, listener);
    }
}
