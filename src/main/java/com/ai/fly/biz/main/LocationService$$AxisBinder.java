package com.ai.fly.biz.main;

import tv.athena.core.axis.AxisProvider;

/**
 * Factory the service registry uses to build the LocationService implementation.
 */
public final class LocationService$$AxisBinder implements AxisProvider<LocationService>
{
  @Override
  public LocationService buildAxisPoint(Class<LocationService> paramClass)
  {
    return new LocationServiceInternal();
  }
}
