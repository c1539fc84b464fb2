package window;

/**
 * A Window in the context of signal processing is a vector that is multiplied against a window of a
 * signal.
 * <p>
 * 窗口在信号处理的上下文中是一个向量，它与信号的窗口相乘。
 */
public abstract class Window2 {

  /**
   * Apply the window to the buffer.
   *
   * @param buffer Float[]
   */
  public void apply(final float[] buffer) {
    // The buffer is scaled in place, and every call to getValue gets the full buffer length. For a
    // 1024-sample buffer, indices 0..1023 are weighted.
    final int N = buffer.length;
    for (int n = 0; n < buffer.length; n++) {
      buffer[n] *= getValue(buffer.length, n);
    }
  }

  /**
   * Returns a scale factor for the given index and length.
   *
   * @param length バッファの長さ
   * @param index  返り値を求める要素番号
   * @return length と index で指定される要素でバッファに乗算するfloat値
   *
   * 返回给定索引和长度的比例因子
   */
  public abstract float getValue(int length, int index);
}
