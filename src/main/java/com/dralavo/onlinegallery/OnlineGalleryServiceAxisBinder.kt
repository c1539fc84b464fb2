package com.dralavo.onlinegallery

import tv.athena.core.axis.AxisProvider

class `OnlineGalleryService$$AxisBinder` : AxisProvider<OnlineGalleryService> {
    /**
     * Each call returns a new service instance.
     */
    override fun buildAxisPoint(clz: Class<OnlineGalleryService>): OnlineGalleryService {
        return OnlineGalleryServiceImpl()
    }
}
