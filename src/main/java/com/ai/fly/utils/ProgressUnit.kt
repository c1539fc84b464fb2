package com.ai.fly.utils

/**
 * One share of a composite progress: its current progress, its weight in the whole, and a reset.
 */
interface ProgressUnit {
    val progress: Double

    fun release()

    fun getWeight(): Int
}
