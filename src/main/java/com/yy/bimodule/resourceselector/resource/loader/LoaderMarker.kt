/*
 * Runtime-retained annotation class, readable by reflection, with a nested Holder object.
 */
package com.yy.bimodule.resourceselector.resource.loader

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class LoaderMarker {
    object Holder
}
