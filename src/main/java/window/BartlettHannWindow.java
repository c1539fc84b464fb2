package window;

/**
 * The Bartlett-Hann window, also known as the modified Bartlett-Hann window.
 *
 * 巴特利特-汉恩窗，也称为修正的巴特利特-汉恩窗
 */
public class BartlettHannWindow extends Window2 {

  @Override
  public float getValue(int blockSize, int index) {
    // Index 0 gives 0.62 - 0.48*0.5 - 0.38*cos(0) = 0. The centre index (N-1)/2 gives 0.62 - 0 -
    // 0.38*cos(pi) = 1.0.
    return (float) (0.62 - 0.48 * Math.abs((double) index / (double) (blockSize - 1) - 0.5)
                    - 0.38 * Math.cos(2.0f * index * (float) Math.PI / (blockSize - 1)));
  }

  @Override
  public String toString() {
    return "Bartlett-Hann Window";
  }
}
