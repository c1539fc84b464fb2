package com.ai.fly.utils

import android.text.format.DateUtils

/**
 * Post and comment times as the lists show them: "5 minutes ago", "yesterday", or a date.
 */
object RelativeTimeFormatter {

    @JvmStatic
    fun formatRelativeTime(timeMillis: Long): String {
        return DateUtils.getRelativeTimeSpanString(
            timeMillis,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS
        ).toString()
    }
}
