package com.ai.fly.utils

import com.yy.mobile.util.TimeUtils

/**
 * Compares times stored as strings of epoch milliseconds.
 */
object DateComparer {

    /**
     * Whether both strings hold times on the same local calendar day. A string that is empty or not
     * a number (no time stored yet) never counts as the same day.
     */
    fun isSameDayMillis(first: String?, second: String?): Boolean {
        val firstMillis = first?.toLongOrNull() ?: return false
        val secondMillis = second?.toLongOrNull() ?: return false
        return TimeUtils.isSameDay(firstMillis, secondMillis)
    }
}
