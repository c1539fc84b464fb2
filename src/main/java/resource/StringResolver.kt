package resource

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import tv.athena.util.RuntimeInfo

/**
 * App strings and drawables by resource id, read through the application context.
 */
object StringResolver {
    @JvmStatic
    fun getString(@StringRes resId: Int): String = RuntimeInfo.getAppContext().getString(resId)

    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int): Drawable =
        ContextCompat.getDrawable(RuntimeInfo.getAppContext(), resId)!!
}
