/*
 * Supplies AppAdService to the axis provider, building a fresh AppAdServiceImpl on each
 * buildAxisPoint call.
 */
package com.ai.fly.pay

import com.ai.fly.pay.inapp.AppAdServiceImpl
import tv.athena.core.axis.AxisProvider

class `AppAdService$$AxisBinder` : AxisProvider<AppAdService> {
    override fun buildAxisPoint(c: Class<AppAdService>): AppAdService {
        return AppAdServiceImpl()
    }

}
