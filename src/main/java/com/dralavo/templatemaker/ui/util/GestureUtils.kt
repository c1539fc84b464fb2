/*
 * Provides static gesture math used for scaling and rotating images and effects. It covers the
 * angle between lines given by their slopes, point distance, and the span and slope between the
 * first two pointers of a MotionEvent. Angles come back in degrees, shifted into the range 0 to
 * 360.
 */
package com.dralavo.templatemaker.ui.util

import android.view.MotionEvent
import kotlin.math.atan

/**
 * 手势计算工具：角度、距离、斜率
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class GestureUtils {

    /**
     * 图片缩放, 特效缩放
     */
    companion object GestureMath {

        /**
         * 求斜率分别为 x、y 的两条直线的夹角
         */
        fun angleOf(x: Float, y: Float): Float {
            // Uses tan θ = (y − x) / (1 + x·y). atan stays within ±90°, so results fall in 0–90 or
            // 270–360. Example: x=0, y=1 gives atan(1) = 45; x=1, y=0 gives −45, returned as 315.
            val value = Math.toDegrees(atan((y - x) / (x * y + 1)).toDouble()).toFloat()
            return if (value < 0) 360 + value else value
        }

        /**
         * 求 (x1, y1) -> (x2, y2) 和 (x1, y1) -> (x3, y3) 的夹角
         */
        fun lineAngle(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float): Float {
            // When either line is nearly vertical (|dx| ≤ 0.1), its slope is unusable and 0 is
            // returned.
            if (Math.abs(x2 - x1) > 0.1 && Math.abs(x3 - x1) > 0.1) {
                val k1 = (y2 - y1) / (x2 - x1)
                val k2 = (y3 - y1) / (x3 - x1)
                // Example: (0,0)→(1,0) has k1 = 0 and (0,0)→(1,1) has k2 = 1, so atan(1) gives 45.
                val value = Math.toDegrees(atan((k2 - k1) / (k1 * k2 + 1)).toDouble()).toFloat()
                return if (value < 0) {
                    value + 360
                } else {
                    value
                }
            }
            return 0f
        }

        /**
         * 求距离
         */
        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
        }

        /**
         * 双指挤压 间距
         */
        @JvmStatic
        fun pinchSpan(event: MotionEvent): Float {
            // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
            return Math.sqrt(((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                    (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))).toDouble()).toFloat()
        }

        /**
         * 双指挤压 斜率
         */
        fun pointerSlope(event: MotionEvent): Float {
            // Two pointers with equal x divide by zero, which gives an infinite or NaN float
            // rather than an exception.
            return (event.getY(0) - event.getY(1)) / (event.getX(0) - event.getX(1))
        }

    }

}
