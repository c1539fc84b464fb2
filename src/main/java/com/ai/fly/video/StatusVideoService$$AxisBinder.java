/*
 * Gives the service framework a factory whose buildAxisPoint call creates a new StatusVideoService
 * on every call.
 */
package com.ai.fly.video;

import tv.athena.core.axis.AxisProvider;

public final class StatusVideoService$$AxisBinder implements AxisProvider<com.ai.fly.video.StatusVideoService> {
  @Override
  public com.ai.fly.video.StatusVideoService buildAxisPoint(
      Class<com.ai.fly.video.StatusVideoService> cls) {
    return new StatusVideoService();
  }
}
