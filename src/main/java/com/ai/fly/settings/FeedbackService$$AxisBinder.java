/*
 * Builds a new FeedbackServiceImpl on each buildAxisPoint call, acting as the Axis provider for
 * FeedbackService.
 */
package com.ai.fly.settings;

import tv.athena.core.axis.AxisProvider;

// Generated code. Do not modify!
public final class FeedbackService$$AxisBinder implements AxisProvider<FeedbackService> {

    @Override
    public FeedbackService buildAxisPoint(Class<FeedbackService> providerInterface) {
        return new FeedbackServiceImpl();
    }
}
