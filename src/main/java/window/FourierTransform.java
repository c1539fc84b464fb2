package window;

/**
 * A base class for Fourier transforms.
 * 傅里叶变换的基类。
 *
 */
public abstract class FourierTransform {

    /**
     * Hamming窗
     */
    public static final Window2 HAMMING;

    static {
        new RectangularWindow();
        // Only HAMMING is kept; the other windows are constructed and then discarded.
        HAMMING = new HammingWindow();
        new HannWindow();
        new CosineWindow();
        new TriangularWindow();
        new BartlettWindow();
        new BartlettHannWindow();
        new LanczosWindow();
        new BlackmanWindow();
        new GaussWindow();
    }

    /**
     * Constant value for linearly spaced averages.
     */
    public final static int LINAR = 1;
    /**
     * Constant value for logarithmically spaced averages
     */
    public final static int LOGARITHMIC = 2;
    /**
     * Used to define the mapping of FFT/logarithmically-spaced indices.
     */
    public int averageMode;
    /**
     * The Accessible number of average bands into which
     * 可访问的平均数分成一列
     * the sampled spectrum can be divided.
     */
    public int bandsPerOctave;
    /**
     * The analysed spectrum, stored in a frequency major manner.
     */
    public float[] spectrum;

    /**
     * The real part of the spectrum.
     */
    public float[] real;
    /**
     * The imaginary part of the spectrum.
     */
    public float[] imag;
    /**
     * Number of octaves used for logarithmic averages.
     */
    public int octaves;
    /**
     * The audio's sample rate.
     */
    public int sampleRate;
    /**
     * The number of samples that forms the time
     * domain buffer from which the spectrum is
     * obtained.
     */
    public int timeSize;
    /**
     * The width of a frequency band.
     * 频带宽度
     */
    public float bandWidth;
    /**
     * The windowing function used before transform.
     */
    public Window2 window;
    /**
     * Computed averages.
     * 平均值
     */
    public float[] averages;

    /**
     * Constructs a new transform for "size" sample buffers, sampled at
     * "sampleRate."
     *
     * @param timeSize   the length of time domain buffer
     * @param sampleRate the sample rate
     */
    public FourierTransform(final int timeSize, final float sampleRate) {
        this.timeSize = timeSize;
        // The rate is truncated to an int, and every later Nyquist computation uses integer
        // halving. For example, 44100 gives 22050.
        this.sampleRate = (int) sampleRate;
        // Equals sampleRate / timeSize. For example, 44100 / 1024 gives about 43.07 Hz per band.
        this.bandWidth = 2f / timeSize * (this.sampleRate / 2f);
        // bandWidth is set before allocate() runs, and window is assigned after it, so an allocate
        // override must not read window. The default window is rectangular, which leaves samples
        // unchanged.
        initAverages();
        allocate();
        window = new RectangularWindow();
    }

    /**
     * Allocate the arrays used in the transform.
     * 在转换中使用的分配数组。
     */
    public abstract void allocate();

    /**
     * 初始化平均频带：不计算平均值。
     **/
    public void initAverages() {
        // Mode 3 matches neither LINAR nor LOGARITHMIC, so computeAverages fills only spectrum.
        averages = new float[0];
        // 既非线性也非对数平均
        averageMode = 3;
    }

    /**
     * For example, 1000 Hz at 44100 with timeSize 1024 gives round(1024 * 0.02268) = 23.
     * Frequencies within half a band of either end snap to the first or last bin.
     */
    public int freqToIndex(final float freq) {
        // 对于处理第一个箱子的特殊情况来说
        if (freq < getBandWidth() / 2) {
            return 0;
        }
        // 回报给最后一个光谱
        if (freq > sampleRate / 2 - getBandWidth() / 2) {
            return spectrum.length - 1;
        }
        float fraction = freq / sampleRate;
        return Math.round(timeSize * fraction);
    }

    /**
     * 返回由频带参数指定的频谱中的频带，超出范围的值会被限制到有效范围内。
     * <p>
     * Returns the frequency bin in the spectrum specified by the band parameter,
     * clamped to the valid range.
     *
     * @param band the requested frequency band
     */
    public float getBand(int band) {
        // Out-of-range bands are clamped rather than rejected. For example, -3 reads bin 0.
        if (band < 0) {
            band = 0;
        }
        if (band > spectrum.length - 1) {
            band = spectrum.length - 1;
        }
        return spectrum[band];
    }

    /**
     * Returns the number of frequency bands.
     *
     * @return the number of frequency bands
     */
    public int getSpectrumSize() {
        return spectrum.length;
    }

    /**
     * Returns the width of a frequency band in Hertz
     *
     * @return the width of a frequency band in Hertz
     */
    public float getBandWidth() {
        return bandWidth;
    }

    /**
     * Sets the object used to shape the time samples before the forward transform is done.
     *
     * @param window Window
     */
    public void setWindow(final Window2 window) {
        this.window = window;
    }

    /**
     * Applies the window set with setWindow to the given buffer of samples.
     * <p>
     * 适用于窗口设置了抽样的缓冲区。
     *
     * @param samples the buffer of samples to apply the window to
     */
    public void applyWindow(final float[] samples) {
        window.apply(samples);
    }

    /**
     * 根据实部和虚部计算频谱和平均频带。
     * <p>
     * Calculates the spectrum and average bands according to the last forward transform.
     */
    public void computeAverages() {
        for (int i = 0; i < spectrum.length; i++) {
            // Each bin is the magnitude sqrt(re^2 + im^2), so real and imag must already hold the
            // last forward transform.
            spectrum[i] = (float) Math.sqrt((real[i] * real[i]) + (imag[i] * imag[i]));
        }

        if (averageMode == LINAR) {
            // Integer division. For example, 513 bins over 16 averages gives 32 bins each, and the
            // trailing bin falls into no average.
            int binsPerAverage = spectrum.length / averages.length;
            for (int i = 0; i < averages.length; i++) {
                float sum = 0;
                // 频谱宽度可能不能被平均平均整除
                // 我们得计算每个独特的数字 属于每个平均数。
                int j = 0;
                for (; j < binsPerAverage; j++) {
                    int offset = j + i * binsPerAverage;
                    if (offset < spectrum.length) {
                        sum += spectrum[offset];
                    } else {
                        break;
                    }
                }
                // 平均是频谱值之和除以频谱的数量
                averages[i] = sum / j;
            }
        } else if (averageMode == LOGARITHMIC) {
            // 按八度计算每个平均频带
            for (int i = 0; i < octaves; i++) {
                float spectrumOffset = 0; //我们用来计算起始频率的偏移量
                if (i == 0) {
                    spectrumOffset = 0;
                } else {
                    // Octave i starts at Nyquist / 2^(octaves-i) and ends at twice that. With
                    // Nyquist 22050 and 10 octaves, the top octave spans 11025..22050 Hz, and
                    // octave 0 starts at 0 Hz.
                    spectrumOffset = (sampleRate / 2) / (float) Math.pow(2, octaves - i);
                }
                // 一旦我们决定了频谱偏移量，我们就可以通过将当前级的最大频率除以 计算哪个范围的频率填充了这个波段
                // we calculate the upper frequency bound for this band,
                float spectrumLimit = (sampleRate / 2) / (float) Math.pow(2, octaves - i - 1);
                // 然后和下频率限制之间的差异，给我们带宽 这一波
                float spectrumBandwidth = spectrumLimit - spectrumOffset;  //spectrum 频谱
                //一旦我们确定了每个波段的带宽和频谱偏移，我们就可以这样做了
                // 现在是循环上所有的滤波器组来加上从DFT收集的频谱频带
                float binBandwidth = spectrumBandwidth / bandsPerOctave;
                for (int j = 0; j < bandsPerOctave; j++) {
                    // averages must hold at least octaves * bandsPerOctave entries.
                    averages[i * bandsPerOctave + j] = average(spectrumOffset, spectrumOffset + binBandwidth);
                    spectrumOffset += binBandwidth;
                }
            }
        }
    }

    /**
     * 返回指定频率范围内的光谱，由传递的最小值和最大值定义频率
     * <p>
     * Returns the average of the spectrum between the two supplied frequencies.
     *
     * @param min lower frequency to count from
     * @param max upper frequency to count to
     */
    public float average(final float min, final float max) {
        // Both bounds are inclusive. For example, bins 3..5 are summed and divided by 3.
        int minBound = freqToIndex(min);
        int maxBound = freqToIndex(max);
        float sum = 0;
        // 平均频谱是频谱值之和除以光谱的数量 计算。
        for (int i = minBound; i <= maxBound; i++) {
            sum += spectrum[i];
        }
        return sum / (maxBound - minBound + 1);
    }

}
