/*
 * Supplies the IMediaPicker implementation to the axis lookup by constructing a new
 * MediaPickerImpl on each buildAxisPoint call.
 */
package com.yy.bi.videoeditor.mediapicker;

import com.dralavo.mediaprocessing.MediaPickerImpl;

import tv.athena.core.axis.AxisProvider;

public final class IMediaPicker$$AxisBinder implements AxisProvider<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(final Class<IMediaPicker> clz) {
    return new MediaPickerImpl();
  }
}
