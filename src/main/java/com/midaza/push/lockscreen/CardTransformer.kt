/*
 * Scales each ViewPager page by its offset from the centre: full size at offset 0, shrinking
 * linearly to 0.8 at one page away. Offsets beyond ±1 are clamped, so farther pages stay at 0.8.
 */
package com.midaza.push.lockscreen

import android.view.View
import androidx.viewpager.widget.ViewPager

class CardTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MAX_SCALE = 1f
        private const val MIN_SCALE = 0.8f
    }

    var position: Float = 0.0f

    override fun transformPage(page: View, offset: Float) {
        this.position = offset
        if (this.position < -1.0f) { // [-Infinity,-1]
            // view是滑动过界了
            this.position = -1.0f
        } else if (this.position > 1.0f) { // [1, +Infinity]

            // view是超过可见界面了
            this.position = 1.0f
        }
        // 计算设置缩放比例
        val scaleFactor =
            MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position))
        // For example, offset 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
    }

}
