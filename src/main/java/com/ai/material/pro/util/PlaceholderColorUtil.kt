/*
 * Picks placeholder color resource ids from a fixed set of five, either cycled by list position or
 * at random.
 */
package com.ai.material.pro.util

import com.ai.material.proeditor.R
import java.util.Random

object PlaceholderColorUtil {

    private val colorResInt = intArrayOf(
        R.color.material_pro_placeholder_color_1,
        R.color.material_pro_placeholder_color_2,
        R.color.material_pro_placeholder_color_3,
        R.color.material_pro_placeholder_color_4,
        R.color.material_pro_placeholder_color_5,
    )

    fun getColorResByPosition(position: Int): Int {
        // Negative positions clamp to 0; position 7 gives index 7 % 5 = 2.
        return colorResInt[Math.max(0, position) % colorResInt.size]
    }

    fun getColorResByRandom(): Int {
        // A new Random is created on each call.
        return colorResInt[Random().nextInt(colorResInt.size)]
    }
}
