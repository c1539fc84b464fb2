/*
 * Axis gets MaterialComponentService from here: each buildAxisPoint call returns a new
 * MaterialComponentServiceImpl.
 */
package com.dralavo.templatemaker

import tv.athena.core.axis.AxisProvider

class `MaterialComponentService$$AxisBinder` : AxisProvider<MaterialComponentService> {
    override fun buildAxisPoint(clazz: Class<MaterialComponentService>): MaterialComponentService =
        MaterialComponentServiceImpl()
}
