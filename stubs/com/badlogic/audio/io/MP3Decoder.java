// Stand-in for the MP3 decoder of the badlogic audio-analysis library (not served by any registry):
// it decodes no MP3 frames; a 16-bit PCM WAV stream is read as the decoded audio (channels mixed to
// mono), and any other stream gives no samples.
package com.badlogic.audio.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MP3Decoder {
    private final DataInputStream in;
    private int channels;
    private boolean pcm;

    public MP3Decoder(InputStream stream) throws IOException {
        in = new DataInputStream(stream);
        byte[] riff = new byte[12];
        in.readFully(riff);
        if (riff[0] != 'R' || riff[1] != 'I' || riff[2] != 'F' || riff[3] != 'F') {
            return;
        }
        byte[] id = new byte[4];
        while (true) {
            in.readFully(id);
            int size = Integer.reverseBytes(in.readInt());
            String chunk = new String(id, "US-ASCII");
            if (chunk.equals("fmt ")) {
                byte[] format = new byte[size];
                in.readFully(format);
                channels = (format[2] & 0xff) | (format[3] & 0xff) << 8;
                int bits = (format[14] & 0xff) | (format[15] & 0xff) << 8;
                pcm = bits == 16;
            } else if (chunk.equals("data")) {
                return;
            } else {
                in.skipBytes(size);
            }
        }
    }

    /**
     * Fills samples with the next samples in [-1, 1]; returns how many were read (0 at the end).
     */
    public int readSamples(float[] samples) {
        if (!pcm) {
            return 0;
        }
        int read = 0;
        try {
            while (read < samples.length) {
                float sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += Short.reverseBytes(in.readShort()) / 32768f;
                }
                samples[read++] = sum / channels;
            }
        } catch (IOException end) {
            // the stream ended inside this buffer
        }
        return read;
    }
}
