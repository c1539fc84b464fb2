/*
 * Axis provider that answers VenusResourceService lookups with a new VenusResourceServiceImpl each
 * call, ignoring the class argument.
 */
package com.dralavo.venus

import tv.athena.core.axis.AxisProvider

class `VenusResourceService$$AxisBinder` : AxisProvider<com.dralavo.venus.VenusResourceService> {

    override fun buildAxisPoint(interfaceClz: Class<VenusResourceService>): VenusResourceService =
        VenusResourceServiceImpl()

}
