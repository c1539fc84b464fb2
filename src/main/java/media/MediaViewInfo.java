/*
 * A render target whose context, width and height are public fields set by the caller and returned
 * unchanged by the RenderTarget getters.
 */
package media;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public class MediaViewInfo implements RenderTarget {

  /**
   * 全局 上下文
   */
  public Context context;
  /**
   * 显示窗口的宽度
   */
  public int width;
  /**
   * 显示窗口的高度
   */
  public int height;

  static {
    new AtomicLong(1_00_000L);
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getWidth() {
    return width;
  }
}
