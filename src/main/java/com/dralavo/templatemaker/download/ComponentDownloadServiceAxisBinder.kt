/*
 * Axis builds the ComponentDownloadService through this provider, which returns a new
 * DefaultComponentDownloadService on each call.
 */
package com.dralavo.templatemaker.download

import tv.athena.core.axis.AxisProvider

class `ComponentDownloadService$$AxisBinder` : AxisProvider<ComponentDownloadService> {
    override fun buildAxisPoint(clazz: Class<ComponentDownloadService>): ComponentDownloadService =
        DefaultComponentDownloadService()
}
