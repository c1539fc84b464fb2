package spectrum;

/**
 * Spectrum container whose real, imaginary and magnitude buffers all hold timeSize / 2 + 1 values.
 */
public class SpectrumHolder extends SpectralAnalyzer {
    @Override
    public void allocateBuffers() {
        // Called from the superclass constructor; with timeSize 0 each buffer gets length 1.
        magnitude = new float[timeSize / 2 + 1];
        real = new float[timeSize / 2 + 1];
        imaginary = new float[timeSize / 2 + 1];
    }

    protected SpectrumHolder() {
        super(0, 0.0F);
    }
}
