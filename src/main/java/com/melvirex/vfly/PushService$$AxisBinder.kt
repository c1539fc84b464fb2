/*
 * Supplies PushService through the axis provider, building a new VFlyPushService on every
 * buildAxisPoint call.
 */
package com.melvirex.vfly

import com.midaza.push.VFlyPushService
import tv.athena.core.axis.AxisProvider

class `PushService$$AxisBinder` : AxisProvider<PushService> {
    override fun buildAxisPoint(clazz: Class<PushService>): PushService {
        return VFlyPushService()
    }
}
