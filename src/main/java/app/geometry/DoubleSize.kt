/*
 * Holds width and height as doubles; x and y are constructor-only arguments.
 */
package app.geometry

class DoubleSize(x: Double, y: Double, val width: Double, val height: Double)
