package app.screen

import android.app.Activity
import android.content.Context

/**
 * Screen sizes for the channel's video screens. initBounds takes the width of the screen an
 * activity shows on; isOutOfRange tells a touch x outside it.
 */
object ScreenUtils {
    private var boundsWidth = 0

    @JvmStatic
    fun initBounds(activity: Activity) {
        boundsWidth = getResourcesWidth(activity)
    }

    @JvmStatic
    fun isOutOfRange(x: Float): Boolean = x < 0 || x > boundsWidth

    @JvmStatic
    fun getResourcesWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
