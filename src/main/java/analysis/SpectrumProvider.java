package analysis;

import com.badlogic.audio.io.MP3Decoder;

import spectrum.FastFourierTransform;

/**
 * Slides a window of sampleWindowSize samples over the decoded audio, hopSize samples at a time,
 * and gives the magnitude spectrum of each window (the audio is taken as 44.1 kHz).
 */
public class SpectrumProvider {
    private final MP3Decoder decoder;
    private final int hopSize;
    private final FastFourierTransform fft;
    private float[] samples;
    private float[] nextSamples;
    private final float[] window;
    private int position;

    public SpectrumProvider(MP3Decoder decoder, int sampleWindowSize, int hopSize, boolean useHamming) {
        this.decoder = decoder;
        this.hopSize = hopSize;
        fft = new FastFourierTransform(sampleWindowSize, 44100);
        if (useHamming) {
            fft.setWindowType(1);
        }
        samples = new float[sampleWindowSize];
        nextSamples = new float[sampleWindowSize];
        window = new float[sampleWindowSize];
        decoder.readSamples(samples);
        decoder.readSamples(nextSamples);
    }

    /**
     * The spectrum of the next window, or null once the decoder has no more samples.
     */
    public float[] nextSpectrum() {
        if (position >= samples.length) {
            float[] used = samples;
            samples = nextSamples;
            nextSamples = used;
            if (decoder.readSamples(nextSamples) == 0) {
                return null;
            }
            position -= samples.length;
        }
        int fromCurrent = samples.length - position;
        System.arraycopy(samples, position, window, 0, fromCurrent);
        System.arraycopy(nextSamples, 0, window, fromCurrent, position);
        fft.forward(window);
        position += hopSize;
        return fft.getMagnitude();
    }

    public FastFourierTransform getFFT() {
        return fft;
    }
}
