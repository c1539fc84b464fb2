/*
 * Reports a time-based progress percentage that is capped near a floor and never moves backwards
 * until release.
 */
package com.ai.fly.utils

import android.os.SystemClock
import kotlin.math.max
import kotlin.math.min

class ProgressTracker2(weightInt: Int = 85) : ProgressUnit {
    private var startTime = 0L
    private var endTime = Long.MAX_VALUE
    private var floorProgress = 0.0
    private var displayedProgress = 0.0

    override val progress: Double
        get() {
            // Before a start time is set, progress is 0.
            if (startTime == 0L) {
                return 0.0
            }
            val now = SystemClock.currentThreadTimeMillis()
            val percentByTime =
                (now - startTime) * 1.0 / (endTime - startTime) * 100
            // Example: with floor 10 and a time share of 50%, target is 35 and the result is
            // min(100, min(35, 50)) = 35. A 5% time share gives max(5, 10) = 10.
            val target = floorProgress + 25
            val progress = min(100.0, min(target, max(percentByTime, floorProgress)))
            // displayedProgress only rises, so a smaller computed value leaves the earlier one in
            // place.
            if (displayedProgress < progress) {
                displayedProgress = progress
            }
            return displayedProgress
        }

    /**
     * Zeroing startTime sends progress back to 0. endTime is kept.
     */
    override fun release() {
        floorProgress = 0.0
        displayedProgress = 0.0
        startTime = 0L
    }

    override fun getWeight(): Int {
        return 85
    }
}
