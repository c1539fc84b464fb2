/*
 * Axis builds the ITmpBgCollectionRepository service through this provider, which returns a new
 * TmpBgCollectionRepository on each buildAxisPoint call.
 */
package com.dralavo.templatemaker.collection

import tv.athena.core.axis.AxisProvider

class `ITmpBgCollectionRepository$$AxisBinder` :
    AxisProvider<ITmpBgCollectionRepository> {
    override fun buildAxisPoint(clazz: Class<ITmpBgCollectionRepository>): ITmpBgCollectionRepository {
        return TmpBgCollectionRepository()
    }
}
