package com.ai.fly.commopt;

import tv.athena.core.axis.AxisProvider;

/**
 * Service lookup through Axis for the @ServiceRegister of PhpStatisticsServiceImp.
 */
public final class PhpStatisticsService$$AxisBinder implements AxisProvider<com.ai.fly.commopt.PhpStatisticsService> {
  @Override
  public PhpStatisticsService buildAxisPoint(Class<com.ai.fly.commopt.PhpStatisticsService> serviceClass) {
    return new com.ai.fly.commopt.PhpStatisticsServiceImp();
  }
}
