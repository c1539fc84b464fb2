package tv.athena.util

import android.content.Context
import java.io.File

/**
 * The app's private directories: cache (may be cleared by the system) and files.
 */
object StorageUtils {
    @JvmStatic
    fun getCacheDir(context: Context): File = context.cacheDir

    @JvmStatic
    fun getAppDir(context: Context): File = context.filesDir
}
