package window;

import ddf.minim.Minim;

/**
 * The Gaussian window also shares side and main lobe properties in a balanced way.
 * 高斯窗还以平衡的方式共享侧边和主裂片特性。
 *
 */
public class GaussWindow extends Window2 {
  private double sigma;

  /**
   * 创建一个sigma为0.25的高斯窗函数。
   */
  public GaussWindow() {
    this(0.25);
  }

  /**
   * Creates a Gauss window with sigma passed in.
   *
   * @param sig a double representing sigma from 0 to .5
   */
  public GaussWindow(final double sig) {
    if (sig < 0 || sig > .5) {
        // An out-of-range value is passed to Minim.error instead of being stored.
        Minim.error("Range for GaussWindow out of bounds. Value must be <= 0.5");
    } else {
      sigma = sig;
    }
  }

  @Override
  public float getValue(int length, int index) {
    // The weight is 1 at the centre. With sigma 0.25, the ends sit 4 sigma away, giving exp(-8),
    // about 0.000335.
    return (float) Math.pow(Math.E, -0.5 * Math.pow((index - ((length - 1) / 2.0)) / (sigma * (length - 1) / 2), 2));
  }

  @Override
  public String toString() {
    return "Gauss Window";
  }

}
