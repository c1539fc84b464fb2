package com.ai.material.pro.ui.adjust.widget

import android.view.MotionEvent
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Touch geometry for the adjust layers: distances for pinch scaling, slopes and angles (degrees)
 * for rotation.
 */
object MotionUtils {

    fun calcDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }

    /** Distance between the first two pointers. */
    fun calcDistance(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        return calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    /** Slope of the line through the first two pointers. */
    fun calcK(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        return (event.getY(1) - event.getY(0)) / (event.getX(1) - event.getX(0))
    }

    /** Angle in degrees that turns a line of slope k1 into one of slope k2. */
    fun calcAngle(k1: Float, k2: Float): Float {
        var delta = Math.toDegrees(atan(k2.toDouble()) - atan(k1.toDouble())).toFloat()
        // a line has no direction, so the turn lies within a half circle
        if (delta > 90f) delta -= 180f
        if (delta < -90f) delta += 180f
        return delta
    }

    /** Angle in degrees from point 1 to point 2, seen from the centre. */
    fun calcAngle(centerX: Float, centerY: Float, x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val start = atan2((y1 - centerY).toDouble(), (x1 - centerX).toDouble())
        val end = atan2((y2 - centerY).toDouble(), (x2 - centerX).toDouble())
        var delta = Math.toDegrees(end - start).toFloat()
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        return delta
    }
}
