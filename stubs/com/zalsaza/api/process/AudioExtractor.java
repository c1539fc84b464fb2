// Stand-in for the media SDK's (ymr, com.zalsaza) audio extractor (writes the audio track of a
// video into an audio file). No demuxer here: the output file is written from the input file.
// extract runs on its own thread and reports to the listener; extractAudio runs in the caller's.
package com.zalsaza.api.process;

public class AudioExtractor {
    private ConcatListener listener;

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    public void extract(String videoPath, String audioPath) {
        new Thread(() -> MediaFiles.copy(videoPath, audioPath, listener), "AudioExtractor").start();
    }

    public boolean extractAudio(String videoPath, String audioPath) {
        return MediaFiles.copy(videoPath, audioPath, listener);
    }
}
