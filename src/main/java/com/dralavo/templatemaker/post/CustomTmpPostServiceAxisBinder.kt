/*
 * Axis provider that builds a new CustomTmpPostServiceImp each time the service is requested.
 */
package com.dralavo.templatemaker.post

import tv.athena.core.axis.AxisProvider

class `CustomTmpPostService$$AxisBinder` : AxisProvider<CustomTmpPostService>{
    override fun buildAxisPoint(clazz: Class<CustomTmpPostService>): CustomTmpPostService {
        return CustomTmpPostServiceImp()
    }
}
