/*
 * Lets the Axis framework obtain ResourceSelectorService by building a new
 * ResourceSelectorServiceImpl on each buildAxisPoint call.
 */
package com.yy.bimodule.resourceselector.resource

import tv.athena.core.axis.AxisProvider

/**
 * 为 Axis 提供 ResourceSelectorService 的实现.
 */
class `ResourceSelectorService$$AxisBinder` : AxisProvider<ResourceSelectorService> {
    override fun buildAxisPoint(clazz: Class<ResourceSelectorService>): ResourceSelectorService {
        return ResourceSelectorServiceImpl()
    }
}
