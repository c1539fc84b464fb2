package com.bi.basesdk.image.util

import androidx.annotation.Keep

@Keep
data class ImageSizeConfig(
    val speeds: List<Int>?,
    val quality: List<Int>?,
) {
    /**
     * Returns the quality of the first speed threshold above [speed], the last quality if there is none,
     * or 0 when the lists are missing or their sizes don't match.
     */
    fun findQualityOffset(speed: Long): Int {
        val sp = speeds ?: return 0
        val q = quality ?: return 0
        // Each speed threshold bounds one quality band and one more band covers values past the
        // last threshold, e.g. speeds [100, 500] need three qualities.
        if (sp.size + 1 != q.size) return 0

        for (index in sp.indices) {
            if (speed < sp[index]) return q[index]
        }

        return q[q.size - 1]
    }
}
