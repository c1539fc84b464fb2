package tv.athena.util

import android.content.Context

/**
 * Store keys bound to the installed version of the app, so a flag set for one version does not
 * carry over to the next.
 */
object ContextKeys {
    @JvmStatic
    fun keyOf(context: Context): String {
        val info = AppInfoUtils.getAppInfo(context)
        return "multidex_loaded_" + info.versionName + "_" + info.lastUpdateTime
    }
}
