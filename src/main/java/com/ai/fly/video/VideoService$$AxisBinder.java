/*
 * Answers every buildAxisPoint request for VideoService with a new VideoServiceImpl, ignoring the
 * class argument.
 */
package com.ai.fly.video;

import tv.athena.core.axis.AxisProvider;

public final class VideoService$$AxisBinder implements AxisProvider<VideoService> {
        @Override
        public VideoService buildAxisPoint(Class<VideoService> axisCls) {
            return new VideoServiceImpl();
        }
    }
