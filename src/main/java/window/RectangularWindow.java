/*
 * Returns 1 for every index, so applying it leaves the samples unchanged; FourierTransform starts
 * with this window.
 */
package window;

/**
 * A Rectangular window.
 * 矩形窗
 */
public class RectangularWindow extends Window2 {

    @Override
    public float getValue(final int length, final int index) {
        return 1;
    }

    @Override
    public String toString() {
        return "Rectangular Window";
    }
}
