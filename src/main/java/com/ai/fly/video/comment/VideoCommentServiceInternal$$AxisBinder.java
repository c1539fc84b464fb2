/*
 * Builds the comment service for the Axis service lookup and returns a new
 * VideoCommentServiceInternal each time it is asked.
 */
package com.ai.fly.video.comment;

import tv.athena.core.axis.AxisProvider;

public final class VideoCommentServiceInternal$$AxisBinder implements AxisProvider<VideoCommentServiceInternal> {
  @Override
  public VideoCommentServiceInternal buildAxisPoint(Class<VideoCommentServiceInternal> axisClass) {
    return new VideoCommentServiceInternal();
  }
}
