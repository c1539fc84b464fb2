/*
 * Hands Axis a new MainServiceInternal on each buildAxisPoint call, ignoring the class argument.
 */
package com.ai.fly.biz.main;

import tv.athena.core.axis.AxisProvider;

public final class MainServiceInternal$$AxisBinder implements AxisProvider<MainServiceInternal>
{
  @Override
  public MainServiceInternal buildAxisPoint(Class<MainServiceInternal> paramClass)
  {
    return new MainServiceInternal();
  }
}
