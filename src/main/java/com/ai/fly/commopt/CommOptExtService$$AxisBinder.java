/*
 * Lets Axis build the extension service by returning a new CommOptExtServiceImpl on each call,
 * ignoring the class argument.
 */
package com.ai.fly.commopt;

import tv.athena.core.axis.AxisProvider;

public final class CommOptExtService$$AxisBinder implements AxisProvider<com.ai.fly.commopt.CommOptExtService> {
  @Override
  public CommOptExtService buildAxisPoint(Class<com.ai.fly.commopt.CommOptExtService> serviceClass) {
    return new com.ai.fly.commopt.CommOptExtServiceImpl();
  }
}
