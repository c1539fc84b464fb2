/*
 * Holds the shared state of a spectrum analysis: the buffers a subclass fills, the window choice
 * and optional band averages. The constructor sets timeSize before calling the subclass's
 * allocateBuffers, so the subclass can size its arrays from it; computeSpectrum then derives
 * magnitudes from real and imaginary and, depending on averageMode, fills averages.
 */
package spectrum;

/**
 * Base class holding the spectrum buffers, windowing and band averaging.
 */
public abstract class SpectralAnalyzer {
    public int timeSize;
    public int sampleRate;
    public float bandWidth;
    public float[] real;
    public float[] imaginary;
    public float[] magnitude;
    public float[] averages;
    // 2: linear averages, 3: logarithmic averages, 4: no averages
    public int averageMode;
    public int bandsPerOctave;
    public int octaves;
    // 0: no window, 1: Hamming window
    public int windowType;

    public SpectralAnalyzer(int timeSize, float sampleRate) {
        this.timeSize = timeSize;
        this.sampleRate = (int) sampleRate;
        // This equals sampleRate / timeSize; 44100 Hz over 1024 samples gives about 43.07 Hz per
        // bin.
        bandWidth = 2.0F / timeSize * ((float) this.sampleRate / 2.0F);
        initAverages();
        allocateBuffers();
        windowType = 0;
    }

    public int freqToIndex(float freq) {
        if (freq < getBandWidth() / 2.0F) {
            return 0;
        }
        if (freq > sampleRate / 2 - getBandWidth() / 2.0F) {
            return magnitude.length - 1;
        }
        // Frequencies in the middle range map to the nearest bin, e.g. 1000 Hz at 44100 Hz with
        // size 1024 gives 23.2, rounded to 23.
        float fraction = freq / (float) sampleRate;
        return Math.round((float) timeSize * fraction);
    }

    public float getBandWidth() {
        return bandWidth;
    }

    public float averageBand(float startFrequency, float endFrequency) {
        int startIndex = freqToIndex(startFrequency);
        int endIndex = freqToIndex(endFrequency);
        float avg = 0.0F;
        for (int i = startIndex; i <= endIndex; i++)
            avg += magnitude[i];
        // Both end bins are included in the mean.
        avg /= (endIndex - startIndex + 1);
        return avg;
    }

    public void applyWindow(float[] buffer) {
        if (windowType == 1)
            applyHammingWindow(buffer);
    }

    public void applyHammingWindow(float[] buffer) {
        for (int n = 0; n < buffer.length; n++) {
            // The weights run from 0.08 at both ends to 1.0 at the centre.
            buffer[n] = (float) (buffer[n] * (0.54F - 0.46F * Math.cos(n * 6.2831855F
                    / (buffer.length - 1))));
        }
    }

    public void initAverages() {
        averages = new float[0];
        averageMode = 4;
    }

    public abstract void allocateBuffers();

    public void computeSpectrum() {
        for (int i = 0; i < magnitude.length; i++) {
            magnitude[i] = (float) Math.sqrt(real[i] * real[i] + imaginary[i] * imaginary[i]);
        }

        if (averageMode == 2) {
            // Linear mode splits the bins into averages.length equal groups, so averages must not
            // be empty; bins past the last full group are not counted.
            int avgWidth = magnitude.length / averages.length;
            for (int i = 0; i < averages.length; i++) {
                float avg = 0.0F;
                int j;
                for (j = 0; j < avgWidth; j++) {
                    int offset = j + i * avgWidth;
                    if (offset >= magnitude.length) {
                        break;
                    }
                    avg += magnitude[(offset)];
                }
                avg /= j;
                averages[i] = avg;
            }
        } else if (averageMode == 3) {
            for (int i = 0; i < octaves; i++) {

                float lowFreq;
                if (i == 0) {
                    lowFreq = 0.0F;
                } else {
                    // Octave i spans nyquist/2^(octaves-i) to nyquist/2^(octaves-i-1), and the
                    // lowest octave starts at 0; with 3 octaves at 44100 Hz the edges are 0,
                    // 5512.5, 11025 and 22050 Hz.
                    lowFreq = (float) (sampleRate / 2) / (float) Math.pow(2.0D, octaves - i);
                }

                float hiFreq = (float) (sampleRate / 2) / (float) Math.pow(2.0D, octaves - i - 1);

                float freqStep = (hiFreq - lowFreq) / bandsPerOctave;

                for (int j = 0; j < bandsPerOctave; j++) {
                    float endFreq = lowFreq + freqStep;
                    // averages needs octaves * bandsPerOctave entries for this index.
                    averages[(i * bandsPerOctave + j)] = averageBand(lowFreq, endFreq);
                    lowFreq = endFreq;
                }
            }
        }
    }

    public float[] getMagnitude() {
        return magnitude;
    }

    public void setWindowType(int wtype) {
        if ((wtype < 0) || (wtype > 1))
            throw new IllegalArgumentException("Invalid window type.");
        windowType = wtype;
    }
}
