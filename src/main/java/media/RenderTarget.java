package media;

import android.content.Context;

/**
 * Where media is rendered: the context and the size of the display window.
 */
public interface RenderTarget {
  Context getContext();

  int getWidth();

  int getHeight();
}
