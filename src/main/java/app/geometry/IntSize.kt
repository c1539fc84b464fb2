/*
 * Mutable integer width and height, both starting at zero.
 */
package app.geometry

class IntSize {
    var width: Int = 0
    var height: Int = 0
}
