/*
 * Binds GetLinkService for Axis: buildAxisPoint returns a newly constructed LinkServiceImpl on
 * every call.
 */
package com.ai.fly.base.service

import com.ai.fly.utils.link.LinkServiceImpl
import tv.athena.core.axis.AxisProvider

class `GetLinkService$$AxisBinder` : AxisProvider<GetLinkService> {

    override fun buildAxisPoint(c: Class<GetLinkService>): GetLinkService {
        return LinkServiceImpl()
    }
}
