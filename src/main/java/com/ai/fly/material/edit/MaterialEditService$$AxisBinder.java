/*
 * Hands the Axis service lookup a MaterialEditService: every buildAxisPoint call creates a new
 * MaterialServiceImpl, and the requested interface class is never consulted.
 */
package com.ai.fly.material.edit;

import com.ai.fly.biz.material.MaterialServiceImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * Automatic generation for tv.athena.core.axis.AxisProvider
 */

public final class MaterialEditService$$AxisBinder implements AxisProvider<MaterialEditService> {
  
  @Override
  public MaterialEditService buildAxisPoint(Class<MaterialEditService> serviceInterface) {
    return new MaterialServiceImpl();
  }
}
