/*
 * Contract for generated binders that construct the service for an interface.
 */
package tv.athena.core.axis

interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
