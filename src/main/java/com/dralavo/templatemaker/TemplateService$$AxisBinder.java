/*
 * Supplies TemplateService to Axis by constructing a new TemplateServiceImpl on each
 * buildAxisPoint call.
 */
package com.dralavo.templatemaker;

import tv.athena.core.axis.AxisProvider;

public final class TemplateService$$AxisBinder implements AxisProvider<TemplateService> {
  @Override
  public TemplateService buildAxisPoint(Class<TemplateService> axis) {
    return new TemplateServiceImpl();
  }
}
