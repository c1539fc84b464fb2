package app.geometry

/**
 * Immutable x and y floats; value is only a constructor argument.
 */
class PointF2(val x: Float, val y: Float, value: Float)
