/*
 * Computes the spectrum of one block of timeSize samples with an in-place iterative radix-2
 * transform. The constructor precomputes a bit-reversal table and the twiddle step for each stage;
 * forward windows the samples, copies them into real in bit-reversed order, runs the butterfly
 * stages and lets computeSpectrum turn real and imaginary into magnitudes.
 */
package spectrum;

/**
 * Radix-2 fast Fourier transform; timeSize must be a power of two.
 */
public class FastFourierTransform extends SpectralAnalyzer {

    public FastFourierTransform(int timeSize, float sampleRate) {
        super(timeSize, sampleRate);
        // A power of two has a single set bit, so n & (n - 1) is zero; 12 gives 1100 & 1011 = 1000
        // and is rejected.
        if ((timeSize & (timeSize - 1)) != 0) {
            throw new IllegalArgumentException(
                    "FFT: timeSize must be a power of two.");
        }
        initReverseTable();
        initTrigTables();
    }

    @Override
    public void allocateBuffers() {
        magnitude = new float[timeSize / 2 + 1];
        real = new float[timeSize];
        imaginary = new float[timeSize];
    }

    public final void reorder(float[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            real[i] = buffer[reverseTable[i]];
            imaginary[i] = 0.0F;
        }
    }

    public void forward(float[] buffer) {
        if (buffer.length != timeSize)
            throw new IllegalArgumentException(
                    "FFT.forward: The length of the passed sample buffer must be equal to timeSize().");
        applyWindow(buffer);
        reorder(buffer);
        transform();
        computeSpectrum();
    }

    public int[] reverseTable;
    public float[] sinTable, cosTable;

    /**
     * Builds each index's bit-reversal by doubling: entries limit to 2*limit-1 copy the first
     * limit entries and add the current bit. For timeSize 8 this yields 0,4,2,6,1,5,3,7.
     */
    public final void initReverseTable() {
        reverseTable = new int[timeSize];
        int limit = 1;
        int bit = timeSize / 2;
        while (limit < timeSize) {
            for (int i = 0; i < limit; i++)
                reverseTable[i + limit] = reverseTable[i] + bit;
            limit <<= 1;
            bit >>= 1;
        }
    }

    public final void initTrigTables() {
        sinTable = new float[timeSize];
        cosTable = new float[timeSize];
        for (int i = 0; i < timeSize; i++) {
            // Entry k holds cos and sin of -π/k, the twiddle step for a stage of half size k;
            // transform reads only the entries 1, 2, 4 and so on.
            sinTable[i] = (float) Math.sin(-3.1415927F / i);
            cosTable[i] = (float) Math.cos(-3.1415927F / i);
        }
    }

    public final float getCos(int i) {
        return cosTable[i];
    }

    public final float getSin(int i) {
        return sinTable[i];
    }

    public final void transform() {
        for (int halfSize = 1; halfSize < real.length; halfSize *= 2) {
            float phaseShiftStepReal = getCos(halfSize);
            float phaseShiftStepImag = getSin(halfSize);

            float currentPhaseShiftReal = 1.0F;
            float currentPhaseShiftImag = 0.0F;
            for (int fftStep = 0; fftStep < halfSize; fftStep++) {
                for (int i = fftStep; i < real.length; i += 2 * halfSize) {
                    int off = i + halfSize;
                    // Butterfly: t = twiddle * x[off], then x[off] = x[i] - t and x[i] = x[i] + t,
                    // so x[off] is written before x[i] changes.
                    float tr = currentPhaseShiftReal * real[off]
                            - currentPhaseShiftImag * imaginary[off];

                    float ti = currentPhaseShiftReal * imaginary[off] + currentPhaseShiftImag
                            * real[off];
                    real[off] = real[i] - tr;
                    imaginary[off] = imaginary[i] - ti;
                    real[i] += tr;
                    imaginary[i] += ti;
                }
                // The old real part is saved because both parts of the complex product need it.
                float tmp = currentPhaseShiftReal;
                currentPhaseShiftReal = tmp * phaseShiftStepReal - currentPhaseShiftImag
                        * phaseShiftStepImag;
                currentPhaseShiftImag = tmp * phaseShiftStepImag + currentPhaseShiftImag
                        * phaseShiftStepReal;
            }
        }
    }
}
