/*
 * Supplies Axis with the MaterialEditPreviewService implementation, building a new
 * MaterialEditPreviewServiceImpl on every buildAxisPoint call.
 */
package com.ai.fly.material.edit

import com.ai.fly.biz.material.MaterialEditPreviewServiceImpl

import tv.athena.core.axis.AxisProvider

class `MaterialEditPreviewService$$AxisBinder` : AxisProvider<MaterialEditPreviewService> {
    override fun buildAxisPoint(clazz: Class<MaterialEditPreviewService>): MaterialEditPreviewService {
        return MaterialEditPreviewServiceImpl()
    }
}
