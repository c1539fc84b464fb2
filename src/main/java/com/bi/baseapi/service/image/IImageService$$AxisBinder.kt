/*
 * Supplies the IImageService implementation by constructing a new GlideImageService on each call,
 * ignoring the class argument.
 */
package com.bi.baseapi.service.image

import com.bi.basesdk.image.GlideImageService

import tv.athena.core.axis.AxisProvider

class `IImageService$$AxisBinder`: AxisProvider<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService {
        return GlideImageService()
    }
}
