/*
 * Supplies the Axis service lookup with a new VideoShareService on each buildAxisPoint call,
 * whatever class is passed in.
 */
package com.ai.fly.video;

import tv.athena.core.axis.AxisProvider;

public final class VideoShareService$$AxisBinder implements AxisProvider<VideoShareService> {
  @Override
  public VideoShareService buildAxisPoint(Class<VideoShareService> axis) {
    return new VideoShareService();
  }
}
