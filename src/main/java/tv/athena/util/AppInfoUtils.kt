package tv.athena.util

import android.content.Context
import android.content.pm.PackageInfo

/**
 * Package info (version name and code) of the running app.
 */
object AppInfoUtils {
    @JvmStatic
    fun getAppInfo(context: Context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)
}
