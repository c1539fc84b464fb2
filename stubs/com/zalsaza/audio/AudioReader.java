// Stand-in for the media SDK's (ymr, com.zalsaza) audio reader that hands out 16-bit PCM of an
// audio file for spectrum analysis. No audio decoder here: PCM WAV files are read (the samples of
// their "data" chunk, from the asked start); other files give no PCM (read answers 0).
package com.zalsaza.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioReader {
    private final int cacheSize;
    private RandomAccessFile file;
    private long dataOffset;
    private long dataEnd;
    private int bytesPerSecond;
    private int blockAlign = 1;

    public AudioReader(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /** Opens path from startMs to endMs (-1: to the end); false when it gives no PCM. */
    public boolean open(String path, long startMs, long endMs, boolean loop) {
        close();
        try {
            RandomAccessFile wav = new RandomAccessFile(path, "r");
            byte[] header = new byte[12];
            if (wav.read(header) != 12 || !"RIFF".equals(new String(header, 0, 4))
                    || !"WAVE".equals(new String(header, 8, 4))) {
                wav.close();
                return false;
            }
            byte[] chunk = new byte[8];
            while (wav.read(chunk) == 8) {
                String id = new String(chunk, 0, 4);
                long size = (chunk[4] & 0xFFL) | (chunk[5] & 0xFFL) << 8 | (chunk[6] & 0xFFL) << 16 | (chunk[7] & 0xFFL) << 24;
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) size];
                    wav.readFully(fmt);
                    int channels = (fmt[2] & 0xFF) | (fmt[3] & 0xFF) << 8;
                    int sampleRate = (fmt[4] & 0xFF) | (fmt[5] & 0xFF) << 8 | (fmt[6] & 0xFF) << 16 | (fmt[7] & 0xFF) << 24;
                    blockAlign = Math.max(channels * 2, 1);
                    bytesPerSecond = sampleRate * blockAlign;
                } else if ("data".equals(id)) {
                    dataOffset = wav.getFilePointer();
                    dataEnd = Math.min(dataOffset + size, wav.length());
                    if (bytesPerSecond <= 0) {
                        break;
                    }
                    if (endMs >= 0) {
                        dataEnd = Math.min(dataEnd, dataOffset + endMs * bytesPerSecond / 1000);
                    }
                    file = wav;
                    seek(startMs);
                    return true;
                } else {
                    wav.seek(wav.getFilePointer() + size + (size & 1));
                }
            }
            wav.close();
        } catch (IOException | RuntimeException e) {
            close();
        }
        return false;
    }

    public void seek(long ms) {
        if (file == null) {
            return;
        }
        long offset = dataOffset + ms * bytesPerSecond / 1000;
        offset -= (offset - dataOffset) % blockAlign;
        try {
            file.seek(Math.min(Math.max(offset, dataOffset), dataEnd));
        } catch (IOException ignored) {
        }
    }

    /** Reads up to size bytes from the current place; the count read, 0 when there is nothing. */
    public int read(byte[] buffer, int size, long positionMs) {
        if (file == null) {
            return 0;
        }
        try {
            long left = dataEnd - file.getFilePointer();
            int count = file.read(buffer, 0, (int) Math.min(Math.min(size, buffer.length), left));
            return Math.max(count, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
