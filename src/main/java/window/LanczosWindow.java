/*
 * Sinc window: the index is mapped linearly onto −π…π and sin(x)/x is returned, giving about 0 at
 * both ends.
 */
package window;

/**
 * The Lanczos window.
 * 兰克斯窗
 */
public class LanczosWindow extends Window2 {

    @Override
    public float getValue(int blockSize, int index) {
        double wc = ((float) (index * 2) / (blockSize - 1)) - 1;
        wc *= Math.PI;
        return (float) (Math.sin(wc) / wc);
    }

    @Override
    public String toString() {
        return "Lanczos Window";
    }
}
