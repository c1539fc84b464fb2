/*
 * Hands the Axis service lookup a WaterService: every buildAxisPoint call returns a new
 * WaterServiceImpl, and the class argument goes unused.
 */
package com.ai.fly.material.edit;

import com.ai.fly.biz.material.WaterServiceImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * Automatic generation for tv.athena.core.axis.AxisProvider
 */

public final class WaterService$$AxisBinder implements AxisProvider<WaterService> {
  
  @Override
  public WaterService buildAxisPoint(Class<WaterService> serviceInterface) {
    return new WaterServiceImpl();
  }
}
