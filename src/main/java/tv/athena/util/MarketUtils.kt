package tv.athena.util

import android.content.Context

/**
 * The store the app was installed from (installer package name), empty when unknown.
 */
object MarketUtils {
    @JvmStatic
    fun getMarket(context: Context): String =
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""
}
