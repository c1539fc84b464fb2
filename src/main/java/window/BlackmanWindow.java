package window;

/**
 * A Blackman window.
 * Blackman窗
 *
 */
public class BlackmanWindow extends Window2 {
    private float alpha;

    /**
     * Generates a Blackman window shaped with a 0.16 alpha.
     * 生成0.16 alpha的黑色形窗
     */
    public BlackmanWindow() {
        // Alpha 0.16 yields the coefficients 0.42, 0.5 and 0.08.
        this(0.16f);
    }

    /**
     * Generates a window shaped with specified alpha values.
     *
     * @param a an value between 0 and 1
     */
    public BlackmanWindow(final float a) {
        alpha = a;
    }

    @Override
    public float getValue(final int length, final int index) {
        // With alpha 0.16, index 0 gives 0.42 - 0.5 + 0.08 = 0, and the centre gives 0.42 + 0.5 +
        // 0.08 = 1.0.
        return (1 - alpha) / 2 - (0.5f * (float) Math.cos(2 * (float) Math.PI * index / (length - 1)))
                + (alpha / 2 * (float) Math.cos(4 * Math.PI * index / (length - 1)));
    }

    @Override
    public String toString() {
        return "Blackman Window";
    }
}
