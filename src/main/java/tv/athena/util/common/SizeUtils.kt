package tv.athena.util.common

import android.content.res.Resources

object SizeUtils {
    /** dp to whole pixels by the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
