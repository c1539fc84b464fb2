// Stand-in for the media SDK's (ymr, com.zalsaza) base of its audio file readers (the tree's
// WavFileReader extends it): open a file, read its PCM, seek by milliseconds, close.
package com.zalsaza.audio;

public abstract class AudioFileReader {
    protected long positionMs;

    /** Opens the file; its duration in milliseconds, 0 when it cannot be read. */
    public abstract long open(String path);

    public abstract int read(byte[] buffer, int size);

    public abstract int getSampleRate();

    public abstract int getChannels();

    public void seek(long ms) {
        positionMs = ms;
    }

    public void close() {
    }
}
