/*
 * Returns one of five placeholder background color resource ids at random, creating a new Random
 * on each call.
 */
package app.push

import com.midaza.push.R
import java.util.Random

object PlaceholderColors {
    val PLACEHOLDER_COLORS = intArrayOf(
            R.color.push_placeholderBg1,
            R.color.push_placeholderBg2,
            R.color.push_placeholderBg3,
            R.color.push_placeholderBg4,
            R.color.push_placeholderBg5
    )

    fun randomPlaceholderColor(): Int {
        // nextInt(size) yields 0 to size-1, so every index is in range.
        return PLACEHOLDER_COLORS[Random().nextInt(PLACEHOLDER_COLORS.size)]
    }
}
