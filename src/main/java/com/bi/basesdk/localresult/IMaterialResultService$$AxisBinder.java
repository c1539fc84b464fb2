/*
 * Binds IMaterialResultService to MaterialResultServiceImpl for axis lookup; each buildAxisPoint
 * call returns a new instance.
 */
package com.bi.basesdk.localresult;

import tv.athena.core.axis.AxisProvider;

import app.material.MaterialResultServiceImpl;

public final class IMaterialResultService$$AxisBinder implements AxisProvider<IMaterialResultService> {
  @Override
  public IMaterialResultService buildAxisPoint(Class<IMaterialResultService> axisPoint) {
    return new MaterialResultServiceImpl();
  }
}
