/*
 * Raised-cosine window; blockSize 3 gives 0, 1, 0, so both end samples are zeroed.
 */
package window;

/**
 * The hann window.
 *
 */
public class HannWindow extends Window2 {

    @Override
    public float getValue(int blockSize, int index) {
        return (1 - (float) Math.cos(2 * (float) Math.PI * index / (blockSize - 1.0f))) * 0.5f;
    }

    @Override
    public String toString() {
        return "Hann Window";
    }
}
