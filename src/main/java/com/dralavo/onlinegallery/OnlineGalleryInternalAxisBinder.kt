/*
 * Supplies OnlineGalleryInternal to axis service lookups, creating a new instance on each call.
 */
package com.dralavo.onlinegallery

import tv.athena.core.axis.AxisProvider

class `OnlineGalleryInternal$$AxisBinder` : AxisProvider<OnlineGalleryInternal> {
    override fun buildAxisPoint(clz: Class<OnlineGalleryInternal>): OnlineGalleryInternal {
        return OnlineGalleryInternal()
    }
}
