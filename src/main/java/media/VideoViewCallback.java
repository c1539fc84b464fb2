package media;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * 媒体渲染目标
 */
public interface VideoViewCallback extends SurfaceHolder.Callback, RenderTarget {

  /**
   * 初始化视频视图
   * @param context 上下文
   */
  void initVideoView(Context context);

}
