/*
 * Axis provider that builds a new VenusResourceInternal on each buildAxisPoint call, ignoring the
 * class argument.
 */
package com.dralavo.venus

import tv.athena.core.axis.AxisProvider

class `VenusResourceInternal$$AxisBinder` : AxisProvider<com.dralavo.venus.VenusResourceInternal> {

    override fun buildAxisPoint(interfaceClz: Class<VenusResourceInternal>): VenusResourceInternal =
        VenusResourceInternal()

}
