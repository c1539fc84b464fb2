package tv.athena.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The store the app was installed from (installer package name), empty when unknown.
 */
object MarketUtils {
    @JvmStatic
    fun getMarket(context: Context): String =
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""

    /**
     * Opens the store page of the package in a store app; without one, the Play Store web page.
     */
    @JvmStatic
    fun openAppPage(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
