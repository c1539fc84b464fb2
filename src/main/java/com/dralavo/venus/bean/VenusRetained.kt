/*
 * Annotation with no parameters and a nested holder object.
 */
package com.dralavo.venus.bean

annotation class VenusRetained {
    object VenusRetainedHolder
}
