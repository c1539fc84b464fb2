/*
 * Binds IVideoEditor3Service to VideoEditor3Impl, returning a new instance on every buildAxisPoint
 * call.
 */
package com.ai.material

import com.ai.material.pro.VideoEditor3Impl
import tv.athena.core.axis.AxisProvider

class `IVideoEditor3Service$$AxisBinder` : AxisProvider<IVideoEditor3Service> {
    override fun buildAxisPoint(clazz: Class<IVideoEditor3Service>): IVideoEditor3Service =
        VideoEditor3Impl()
}
