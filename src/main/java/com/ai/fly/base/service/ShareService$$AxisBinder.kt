/*
 * Binds ShareService for Axis: each buildAxisPoint call returns a new ShareServiceImpl.
 */
package com.ai.fly.base.service

import com.ai.fly.share.ShareServiceImpl
import tv.athena.core.axis.AxisProvider

class `ShareService$$AxisBinder` : AxisProvider<ShareService> {

    override fun buildAxisPoint(c: Class<ShareService>): ShareService {
        return ShareServiceImpl()
    }
}
