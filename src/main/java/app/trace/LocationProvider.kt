/*
 * Supplies an optional SourceLocation, a file path paired with a Position.
 */
package app.trace

interface LocationProvider {
    fun getLocation(): SourceLocation?
}
