/*
 * Supplies Axis with a new ShortLinkServiceImpl whenever a ShortLinkService is requested.
 */
package com.ai.fly.video;

import app.api.ShortLinkServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class ShortLinkService$$AxisBinder implements AxisProvider<ShortLinkService> {
  @Override
  public ShortLinkService buildAxisPoint(Class<ShortLinkService> axisPointClass) {
    return new ShortLinkServiceImpl();
  }
}
