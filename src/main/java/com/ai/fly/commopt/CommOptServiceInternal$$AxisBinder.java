/*
 * Lets Axis build the internal service by returning a new CommOptServiceInternal on each call.
 */
package com.ai.fly.commopt;

import tv.athena.core.axis.AxisProvider;

public final class CommOptServiceInternal$$AxisBinder implements AxisProvider<com.ai.fly.commopt.CommOptServiceInternal> {
  @Override
  public CommOptServiceInternal buildAxisPoint(Class<com.ai.fly.commopt.CommOptServiceInternal> serviceClass) {
    return new CommOptServiceInternal();
  }
}
