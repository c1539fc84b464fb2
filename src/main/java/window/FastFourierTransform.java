package window;

/**
 * FFT transform, allocating the spectrum arrays.
 * FFT 变换，分配频谱所需的数组。
 */
public class FastFourierTransform extends FourierTransform {
    protected FastFourierTransform() {
        // timeSize 0 makes allocate() size every array to 0/2 + 1 = 1.
        super(0, 0.0f);
    }

    @Override
    public void allocate() {
        // One bin per frequency from 0 Hz to Nyquist inclusive. For example, timeSize 1024 gives
        // 513 bins. This runs from the superclass constructor, before this class's field
        // initializers.
        spectrum = new float[timeSize / 2 + 1];
        real = new float[spectrum.length];
        imag = new float[spectrum.length];
    }
}
