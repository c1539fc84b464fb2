/*
 * Writes 16-bit PCM audio into a WAV file whose 44-byte header is patched at the end. open()
 * writes a header claiming no data, write() appends raw sample bytes and adds them to dataLength,
 * and close() seeks back to rewrite the header with the final sizes and cuts the file to header
 * plus data. rewind() restarts the data section so later writes overwrite earlier ones. Calls are
 * expected in the order open, then write or rewind, then close.
 */
package com.zalsaza.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileWriter {
    public RandomAccessFile file;
    public long dataLength;
    public int sampleRate;
    public int channels;

    /**
     * Lays out a 44-byte header with every multi-byte field little-endian and only its low 32 bits
     * kept. fileSize is the RIFF chunk size, the total file length minus the 8 bytes of the RIFF
     * id and size field.
     */
    public final byte[] buildWavHeader(long dataLength, long fileSize,
                                  long sampleRate, int channels) {
        // Bytes per second, e.g. 44100 Hz × 2 channels × 2 bytes = 176400.
        long dataRate = sampleRate * channels * 2;
        byte[] header = new byte[44];

        //ChunkID RIFF
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        //ChunkSize
        header[4] = (byte) (fileSize & 0xff);
        header[5] = (byte) ((fileSize >> 8) & 0xff);
        header[6] = (byte) ((fileSize >> 16) & 0xff);
        header[7] = (byte) ((fileSize >> 24) & 0xff);

        // Format WAV
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // Subchunk1ID 'fmt "
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // Subchunk1Size == 16
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        // AudioFormat      PCM = 1
        header[20] = 1;
        header[21] = 0;

        // NumChannels      mono = 1, stereo = 2
        header[22] = (byte) channels;
        header[23] = 0;

        // SampleRate       8000, 44100, etc
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);

        // Byterate
        header[28] = (byte) (dataRate & 0xff);
        header[29] = (byte) ((dataRate >> 8) & 0xff);
        header[30] = (byte) ((dataRate >> 16) & 0xff);
        header[31] = (byte) ((dataRate >> 24) & 0xff);

        // BlockAlign
        header[32] = (byte) (channels * 2);
        header[33] = 0;

        // BitsPerSample    16
        header[34] = 0x10;
        header[35] = 0;

        // Subchunk2ID 'data'
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // Subchunk2Size
        header[40] = (byte) (dataLength & 0xff);
        header[41] = (byte) ((dataLength >> 8) & 0xff);
        header[42] = (byte) ((dataLength >> 16) & 0xff);
        header[43] = (byte) ((dataLength >> 24) & 0xff);

        return header;
    }

    /**
     * Mode "rw" keeps an existing file's contents, so old bytes beyond the new data remain until
     * close() sets the length. I/O errors are rethrown unchecked.
     */
    public void open(String filename, int sampleRate, int channels) {
        try {
            file = new RandomAccessFile(filename, "rw");

            dataLength = 0;
            this.sampleRate = sampleRate;
            this.channels = channels;
            long fileSize = dataLength + 44 - 8;

            byte[] header = buildWavHeader(dataLength, fileSize, sampleRate, channels);
            file.write(header, 0, header.length);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the pointer to the first sample byte and resets the count, so close() keeps only
     * what is written after this call.
     */
    public void rewind(){
        if(file == null) return;
        dataLength = 0;
        try {
            file.seek(44);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds written so far, e.g. 352800 bytes at 44100 Hz stereo gives 2000; 0 before
     * open() sets the format.
     */
    public long getDuration(){
        if(channels == 0 || sampleRate == 0) return 0;
        return dataLength * 1000 / (channels * sampleRate * 2);
    }

    public void write(byte[] buffer, int offset, int bytes) {
        if (file == null) return;
        try {
            file.write(buffer, offset, bytes);
            // Counted only when the write returns without an exception.
            dataLength += bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (file == null) return;
        try {
            file.seek(0);

            long fileSize = dataLength + 44 - 8;

            byte[] header = buildWavHeader(dataLength, fileSize, sampleRate,
                    channels);
            file.write(header, 0, header.length);

            // Truncates to 44 + dataLength, dropping anything past the last counted sample, such
            // as data from before a rewind() or an older file.
            file.setLength(fileSize + 8);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
