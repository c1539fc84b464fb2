/*
 * Binds IndiaCheckService for Axis by constructing a new IndiaCheckServiceImpl on every call.
 */
package com.ai.fly.base.service

import tv.athena.core.axis.AxisProvider

class `IndiaCheckService$$AxisBinder` : AxisProvider<IndiaCheckService> {

    override fun buildAxisPoint(c: Class<IndiaCheckService>): IndiaCheckService {
        return IndiaCheckServiceImpl()
    }
}
