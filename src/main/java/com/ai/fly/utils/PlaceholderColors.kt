/*
 * Picks one of five placeholder background color resource ids uniformly at random; callers receive
 * the resource id, not a resolved color.
 */
package com.ai.fly.utils

import com.ai.fly.base.R
import java.util.Random

object PlaceholderColors {
    private val placeholderColors: IntArray = intArrayOf(
            R.color.placeholderBg1,
            R.color.placeholderBg2,
            R.color.placeholderBg3,
            R.color.placeholderBg4,
            R.color.placeholderBg5
    )

    fun randomPlaceholderColor(): Int {
        return placeholderColors[Random().nextInt(placeholderColors.size)]
    }
}
