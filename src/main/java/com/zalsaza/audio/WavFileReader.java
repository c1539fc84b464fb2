/*
 * Parses a RIFF/WAVE file's header to find its format and the byte range of its sample data, then
 * serves raw PCM bytes from that range. open() stores the file and its length, then calls
 * parseHeader(), which walks the chunks, hands the fmt chunk to parseFmtChunk() and stops at the
 * data chunk, leaving the file pointer on the first sample. read() and seek() depend on that
 * state: read() clamps each read to the end of the data chunk, and seek() positions by time within
 * it.
 */
package com.zalsaza.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileReader extends AudioFileReader {
    public RandomAccessFile file;
    public long fileLength;

    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    /**
     * Bytes per frame (one sample for every channel), e.g. 4 for 16-bit stereo; seek() rounds
     * offsets down to a multiple of it.
     */
    public int blockAlign;
    public long dataSize;
    /**
     * Byte position of the first sample, just past the data chunk's size field; read() and seek()
     * measure from here.
     */
    public int dataOffset;
    public boolean opened;

    public WavFileReader() {
    }

    /**
     * Assembles four little-endian bytes, e.g. 44 AC 00 00 gives 0xAC44 = 44100. The shifts and OR
     * run in int arithmetic before widening, so a last byte of 0x80 or more yields a negative
     * long, which parseHeader() treats as an invalid chunk size.
     */
    public static long readLE32(byte[] buf, int offset) {
        int b1 = buf[offset] & 0xFF;
        int b2 = buf[offset + 1] & 0xFF;
        int b3 = buf[offset + 2] & 0xFF;
        int b4 = buf[offset + 3] & 0xFF;

        return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    // Reads channels, sample rate and bits per sample from the start of the fmt chunk.
    public final void parseFmtChunk(byte[] buf, int offset, int len) {
        // Fewer than 16 bytes leaves the previous values in place. Channel count is read from byte
        // 2, sample rate from bytes 4 to 7, and bits per sample from byte 14, and only the low
        // byte of each two-byte field is used.
        if (buf == null || len < 16 || buf.length < 16) {
            return;
        }
        channels = buf[2];
        sampleRate = (int) readLE32(buf, 4);
        bitsPerSample = buf[14];
    }

    /**
     * Expects the file pointer at the start of the file and fileLength already set, as open()
     * does. Returns true only when a data chunk is found and the format is 16-bit with positive
     * channel count, sample rate and data size.
     */
    public final boolean parseHeader() throws IOException {
        byte[] buf = new byte[8];
        int len;
        String id;

        opened = false;
        boolean success = false;
        if (file.read(buf, 0, 4) != 4 || !(new String(buf, 0, 4).equals("RIFF"))) {
            return false;
        }

        if (file.read(buf, 0, 4) != 4) {
            return false;
        }
        long size = readLE32(buf, 0);

        if (file.read(buf, 0, 4) != 4 || !(new String(buf, 0, 4).equals("WAVE"))) {
            return false;
        }
        // Each chunk is a 4-byte id and a 32-bit length. The loop ends at the data chunk, a short
        // read or an implausible length, so a fmt chunk must come before data to be seen.
        while (file.read(buf, 0, 4) == 4) {
            id = new String(buf, 0, 4);
            if (file.read(buf, 0, 4) != 4) {
                break;
            }

            size = readLE32(buf, 0);

            if (id.equals("data")) {
                dataSize = size;
                // In a plain 44-byte header this is 44.
                dataOffset = (int) file.getFilePointer();
                // The declared data size is used unless it is zero or runs past the end of file, in
                // which case everything from the data start to end of file is taken.
                if (dataSize <= 0 || dataSize > fileLength - dataOffset) {
                    dataSize = fileLength - dataOffset;
                }
                success = true;
                break;
            } else if (size < 0 || size >  fileLength - file.getFilePointer()) {
                break;
            }

            if (id.equals("fmt ")) {
                len = (int) size; // assuming the fmt chunk is not too large.
                byte[] fmt = new byte[len];
                if (file.read(fmt) != len) {
                    break;
                }
                parseFmtChunk(fmt, 0, len);
            } else {
                // skip current chunk.
                file.skipBytes((int) size);
            }
            // chunks are word aligned; skip the pad byte after an odd-sized chunk.
            if ((size & 1) != 0) {
                file.skipBytes(1);
            }
        }

        if (success) {
            // Only 16-bit samples pass, matching the 2 bytes per sample that open() and seek()
            // assume.
            if (channels > 0 && bitsPerSample == 16 && sampleRate > 0 && dataSize > 0) {
                blockAlign = (channels * bitsPerSample) / 8;
                opened = true;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the audio length in milliseconds, or 0 when the header is rejected or an exception
     * is logged. Example: 176400 data bytes at 44100 Hz stereo gives 176400 × 1000 / (44100 × 2 ×
     * 2) = 1000 ms.
     */
    @Override
    public long open(String filename) {
        try {
            file = new RandomAccessFile(filename, "r");
            fileLength = file.length();
            if (parseHeader()) {
                return dataSize * 1000 / (sampleRate * channels * 2);
            } else {
                return 0;
            }
        } catch (Exception e) {
            com.zalsaza.toolbox.log.Logger.d("WavFileReader", e.toString());
        }
        return 0;
    }

    /**
     * Never reads past the end of the data chunk, so trailing chunks are not returned as audio;
     * with 100 bytes left and readsize 4096, only 100 are read. Returns -1 when not opened, at the
     * end of the data, or after a caught exception.
     */
    @Override
    public int read(byte[] buffer, int readsize) {
        if (!opened) return -1;

        int nRead = -1;
        try {
            long remaining = dataOffset + dataSize - file.getFilePointer();
            if (remaining <= 0) return -1;
            nRead = file.read(buffer, 0, (int) Math.min(readsize, remaining));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return nRead;
    }

    @Override
    public void close() {
        super.close();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a successful open(), since blockAlign is zero until parseHeader() accepts the file. At
     * 44100 Hz stereo, ms 1500 gives 176400 × 1500 / 1000 = 264600 bytes, already a multiple of 4,
     * so the pointer goes to dataOffset + 264600. A target past the end of the file leaves the
     * position unchanged.
     */
    @Override
    public void seek(long ms) {
        try{
            super.seek(ms);
        }catch (Exception e){
            e.printStackTrace();
        }
        long seekOffset = sampleRate * channels * 2 * ms / 1000;
        // Rounding down to a whole frame keeps the next read starting on the first channel of a
        // sample.
        seekOffset = (dataOffset + seekOffset / blockAlign * blockAlign);
        if(seekOffset > fileLength) return;
        try {
            if (file != null){
                file.seek(seekOffset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
