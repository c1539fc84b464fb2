/*
 * Supplies TemplateSessionManager to Axis by constructing a fresh manager, with its own empty
 * session map, on each buildAxisPoint call.
 */
package com.dralavo.templatemaker;

import tv.athena.core.axis.AxisProvider;

public final class TemplateSessionManager$$AxisBinder implements AxisProvider<TemplateSessionManager> {
  @Override
  public TemplateSessionManager buildAxisPoint(Class<TemplateSessionManager> axis) {
    return new TemplateSessionManager();
  }
}
