/*
 * Binds AppService to AppServiceImpl, constructing a new instance each time buildAxisPoint is
 * called.
 */
package com.bi.basesdk

import com.ai.fly.base.service.AppServiceImpl
import tv.athena.core.axis.AxisProvider

class `AppService$$AxisBinder` : AxisProvider<AppService> {
    override fun buildAxisPoint(clazz: Class<AppService>): AppService {
        return AppServiceImpl()
    }
}
