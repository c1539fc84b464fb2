/*
 * Hands the Axis service lookup a MaterialHomeService: every buildAxisPoint call returns a new
 * MaterialHomeServiceImpl.
 */
package com.ai.fly.material.home;

import tv.athena.core.axis.AxisProvider;

/**
 * Automatic generation for tv.athena.core.axis.AxisProvider
 */

public final class MaterialHomeService$$AxisBinder implements AxisProvider<MaterialHomeService> {
  
  @Override
  public MaterialHomeService buildAxisPoint(Class<MaterialHomeService> serviceInterface) {
    return new MaterialHomeServiceImpl();
  }
}
