package window;

/**
 * The cosine window.  Sometimes called the sine window.
 * 余弦窗口。有时也称为正弦窗口
 */
public class CosineWindow extends Window2 {

  @Override
  public float getValue(final int length, final int index) {
    // cos(x - pi/2) equals sin(x), so the weight is sin(pi*index/(length-1)): 0 at both ends and 1
    // at the centre.
    return (float) Math.cos((Math.PI * index) / (length - 1) - Math.PI / 2);
  }

  @Override
  public String toString() {
    return "Cosine Window";
  }
}
