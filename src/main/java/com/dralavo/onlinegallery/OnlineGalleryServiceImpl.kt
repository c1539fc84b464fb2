/*
 * Registers, for the OnlineGalleryService interface, an implementation that always returns the
 * OnlineGalleryFragment class and never null.
 */
package com.dralavo.onlinegallery

import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister

@ProguardKeepClass
@ServiceRegister(serviceInterface = OnlineGalleryService::class)
class OnlineGalleryServiceImpl: OnlineGalleryService {
    override fun getOnLineGalleryFragmentCls(): Class<*>? {
        return OnlineGalleryFragment::class.java
    }
}
