/*
 * Triangle window that is 0 at both ends and 1 at the centre; blockSize 5 gives 0, 0.5, 1, 0.5, 0.
 */
package window;

/**
 * The bartlett window.
 *
 * Bartlett 窗
 */
public class BartlettWindow extends Window2 {

  @Override
  public float getValue(int blockSize, int index) {
    return 2.0f
           / ((float) blockSize - 1)
           * (((float) blockSize - 1.0f) / 2.0f
              - Math.abs(index - ((float) blockSize - 1.0f) / 2.0f));
  }

  @Override
  public String toString() {
    return "Bartlett Window";
  }
}
