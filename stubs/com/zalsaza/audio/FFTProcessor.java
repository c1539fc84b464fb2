// Stand-in for the media SDK's (ymr, com.zalsaza) FFT of 16-bit PCM: keeps the last fftSize mono
// samples pushed and hands out the magnitude spectrum (fftSize / 2 bins), optionally normalized to
// 0..1 by the largest bin.
package com.zalsaza.audio;

public class FFTProcessor {
    private int fftSize = 1024;
    private boolean normalize;
    private float[] samples = new float[fftSize];
    private int filled;

    public void setFftSize(int size) {
        int n = 1;
        while (n < size) {
            n <<= 1;
        }
        fftSize = n;
        samples = new float[n];
        filled = 0;
    }

    public void init(int size) {
        setFftSize(size);
    }

    public void setNormalize(boolean normalize) {
        this.normalize = normalize;
    }

    /** PCM 16-bit little endian, channels interleaved; the channels are mixed to mono. */
    public synchronized void pushData(byte[] pcm, int offset, int length, int channels) {
        int frameBytes = 2 * Math.max(channels, 1);
        for (int i = offset; i + frameBytes <= offset + length; i += frameBytes) {
            float sum = 0;
            for (int c = 0; c < Math.max(channels, 1); c++) {
                int lo = pcm[i + 2 * c] & 0xFF;
                int hi = pcm[i + 2 * c + 1];
                sum += (short) ((hi << 8) | lo) / 32768f;
            }
            System.arraycopy(samples, 1, samples, 0, fftSize - 1);
            samples[fftSize - 1] = sum / Math.max(channels, 1);
            filled = Math.min(filled + 1, fftSize);
        }
    }

    public void process(byte[] pcm, int offset, int length, int channels) {
        pushData(pcm, offset, length, channels);
    }

    /** Fills out with up to count bins of the spectrum; the count filled. */
    public synchronized int getFrequencyData(float[] out, int count) {
        int n = fftSize;
        float[] re = samples.clone();
        float[] im = new float[n];
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = (float) Math.cos(angle * k);
                    float wi = (float) Math.sin(angle * k);
                    int a = i + k;
                    int b = a + len / 2;
                    float xr = re[b] * wr - im[b] * wi;
                    float xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        int bins = Math.min(Math.min(count, out.length), n / 2);
        float max = 0;
        for (int i = 0; i < bins; i++) {
            out[i] = (float) Math.sqrt(re[i] * re[i] + im[i] * im[i]);
            max = Math.max(max, out[i]);
        }
        if (normalize && max > 0) {
            for (int i = 0; i < bins; i++) {
                out[i] /= max;
            }
        }
        return bins;
    }

    public synchronized void release() {
        filled = 0;
    }
}
