/*
 * Axis provider that creates a new ProProMaterialHomeServiceImpl whenever it is asked to build the
 * home service interface.
 */
package com.ai.material.pro.ui.home;

import tv.athena.core.axis.AxisProvider;

public final class ProMaterialHomeService$$AxisBinder implements AxisProvider<ProMaterialHomeService> {
  @Override
  public ProMaterialHomeService buildAxisPoint(Class<ProMaterialHomeService> service) {
    return new ProProMaterialHomeServiceImpl();
  }
}
