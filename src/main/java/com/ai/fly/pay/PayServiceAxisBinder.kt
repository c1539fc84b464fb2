/*
 * Supplies PayService to the axis provider, building a fresh PayServiceImpl on each buildAxisPoint
 * call.
 */
package com.ai.fly.pay

import com.ai.fly.pay.inapp.PayServiceImpl
import tv.athena.core.axis.AxisProvider

class `PayService$$AxisBinder` : AxisProvider<PayService> {
    override fun buildAxisPoint(c: Class<PayService>): PayService {
        return PayServiceImpl()
    }
}
