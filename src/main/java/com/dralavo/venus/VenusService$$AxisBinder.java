/*
 * Each buildAxisPoint call returns a new VenusServiceImpl, which Axis hands out as VenusService.
 */
package com.dralavo.venus;

import tv.athena.core.axis.AxisProvider;

public final class VenusService$$AxisBinder implements AxisProvider<VenusService> {
  @Override
  public VenusService buildAxisPoint(Class<VenusService> axis) {
    return new VenusServiceImpl();
  }
}
