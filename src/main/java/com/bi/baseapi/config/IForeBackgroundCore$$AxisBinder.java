/*
 * Supplies the IForeBackgroundCore implementation. Each buildAxisPoint call ignores its class
 * argument and returns a new ForeBackgroundCoreImpl, so no instance is shared from here.
 */
package com.bi.baseapi.config;

import com.bi.minivideo.core.ForeBackgroundCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class IForeBackgroundCore$$AxisBinder implements AxisProvider<IForeBackgroundCore> {
  @Override
  public IForeBackgroundCore buildAxisPoint(Class<IForeBackgroundCore> axisClass) {
    return new ForeBackgroundCoreImpl();
  }
}
