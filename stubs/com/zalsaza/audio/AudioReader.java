// Stand-in for the media SDK's (ymr, com.zalsaza) audio reader that hands out 16-bit PCM of an
// audio file for spectrum analysis. No audio decoder here: WAV files are read through the tree's
// WavFileReader; other files give no PCM (read answers 0).
package com.zalsaza.audio;

public class AudioReader {
    private final int cacheSize;
    private WavFileReader reader;

    public AudioReader(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /** Opens path from startMs to endMs (-1: to the end); false when it gives no PCM. */
    public boolean open(String path, long startMs, long endMs, boolean loop) {
        close();
        WavFileReader wav = new WavFileReader();
        if (wav.open(path) <= 0) {
            wav.close();
            return false;
        }
        reader = wav;
        reader.seek(startMs);
        return true;
    }

    public void seek(long ms) {
        if (reader != null) {
            reader.seek(ms);
        }
    }

    /** Reads up to size bytes at positionMs; the count read, 0 when there is nothing. */
    public int read(byte[] buffer, int size, long positionMs) {
        if (reader == null) {
            return 0;
        }
        return Math.max(reader.read(buffer, size), 0);
    }

    public void close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
