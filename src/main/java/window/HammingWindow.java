/*
 * Raised-cosine window 0.54 − 0.46·cos(2πn/(length−1)), which is 0.08 at both ends and 1 at the
 * centre.
 */
package window;

/**
 * The hamming window.
 *
 */
public class HammingWindow extends Window2 {

    @Override
    public float getValue(int length, int index) {
        return 0.54f - (0.46f * (float)Math.cos(2 * (float) Math.PI * index / (length - 1)));
    }

    @Override
    public String toString() {
        return "Hamming Window";
    }
}
