/*
 * Binds ForcedUpgradeService for Axis: buildAxisPoint constructs a new ForceUpgradeServiceImpl
 * every time it is called.
 */
package com.ai.fly.base.service

import tv.athena.core.axis.AxisProvider

class `ForcedUpgradeService$$AxisBinder` : AxisProvider<ForcedUpgradeService> {

    override fun buildAxisPoint(c: Class<ForcedUpgradeService>): ForcedUpgradeService {
        return com.ai.fly.utils.froceupgrade.ForceUpgradeServiceImpl()
    }
}
