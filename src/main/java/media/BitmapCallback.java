package media;

import android.graphics.Bitmap;

/**
 * Single-method interface, so a lambda can be passed.
 */
public interface BitmapCallback {

  /**
   * @param bitmap 图片
   */
  void onBitmap(Bitmap bitmap);
}
