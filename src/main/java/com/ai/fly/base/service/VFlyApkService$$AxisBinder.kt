/*
 * Binds VFlyApkService for Axis, building a new VFlyApkServiceImpl on every call.
 */
package com.ai.fly.base.service

import tv.athena.core.axis.AxisProvider

class `VFlyApkService$$AxisBinder` : AxisProvider<VFlyApkService> {

    override fun buildAxisPoint(c: Class<VFlyApkService>): VFlyApkService {
        return VFlyApkServiceImpl()
    }
}
