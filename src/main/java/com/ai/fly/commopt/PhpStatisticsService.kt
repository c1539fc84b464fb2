/*
 * Contract for reporting a named event with string properties.
 */
package com.ai.fly.commopt

import androidx.annotation.Keep

@Keep
interface PhpStatisticsService {
    fun onEvent(key: String, map: Map<String, String>)
}
