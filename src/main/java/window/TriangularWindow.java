/*
 * Triangle window that divides by length rather than length−1, so the ends stay above zero; length
 * 4 gives 0.25, 0.75, 0.75, 0.25.
 */
package window;

/**
 * The triangular window.
 * 三角窗
 */
public class TriangularWindow extends Window2 {

    @Override
    public float getValue(int length, int index) {
        return 2f / length * (length / 2f - Math.abs(index - (length - 1) / 2f));
    }

    @Override
    public String toString() {
        return "Triangular Window";
    }

}
