package tv.athena.util

import android.content.Context
import android.util.TypedValue

/**
 * Converts density-independent pixels to pixels for the screen of context.
 */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
