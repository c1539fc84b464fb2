/*
 * Binds IVideoWatermarkService to VideoWatermarkService for the tv.athena axis lookup, and
 * buildAxisPoint returns a new VideoWatermarkService on every call.
 */
package mt.service.template;

import com.ai.fly.biz.material.export.VideoWatermarkService;

import tv.athena.core.axis.AxisProvider;

/**
 * Automatic generation for tv.athena.core.axis.AxisProvider
 */

public final class IVideoWatermarkService$$AxisBinder implements AxisProvider<IVideoWatermarkService> {

  @Override
  public IVideoWatermarkService buildAxisPoint(Class<IVideoWatermarkService> serviceInterface) {
    return new VideoWatermarkService();
  }
}
