package app.cache

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Helper for working with cache directories.
 */
object CacheDirectories {

    /**
     * Builds a file inside a cache directory. If `usePublic` is true, or external storage
     * is not mounted and is removable, the internal cache directory is used. Otherwise
     * the external cache directory is used, falling back to the internal one.
     *
     * @param usePublic If true, resolves cache from Context internal cache
     * @param uniqueName Name of the file within the cache directory
     * @return A file named [uniqueName] inside the chosen cache directory
     */
    @JvmStatic
    fun resolveCacheFile(context: Context, usePublic: Boolean, uniqueName: String): File {
        // The public flag short-circuits every storage check, so the internal cache is used even
        // when external storage is mounted.
        val path = if (usePublic) context.cacheDir.path else {
            // Both conditions must hold to force the internal cache; an unmounted but
            // non-removable storage still goes to the external branch.
            if (!isExternalStorageReady() && isStorageRemovable()) {
                context.cacheDir.path
            } else {
                val externalDir = externalCacheDirectory(context)
                // externalCacheDirectory can return null, so the internal cache remains the final
                // fallback and the result is never null.
                externalDir?.path ?: context.cacheDir.path
            }
        }
        // The name is appended verbatim; a uniqueName containing separators yields a nested path.
        return File("${path}${File.separator}${uniqueName}")
    }

    /**
     * Determines the external cache directory. Above [Build.VERSION_CODES.P] this is the
     * context's external cache directory; below it, the external storage root if the
     * write permission is granted, else the context's external cache directory.
     *
     * @return The chosen directory, or null if none is available
     */
    fun externalCacheDirectory(context: Context): File? =
        when {
            // Above P the storage root is never returned, even when the write permission is
            // granted.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> context.externalCacheDir
            // Below P with permission granted, files go to the storage root rather than an
            // app-specific directory.
            hasWriteStoragePermission(context) -> File(Environment.getExternalStorageDirectory().path)
            else -> context.externalCacheDir
        }

    /**
     * Checks if the [android.Manifest.permission.WRITE_EXTERNAL_STORAGE] is granted.
     */
    fun hasWriteStoragePermission(context: Context): Boolean {
        return context.checkCallingOrSelfPermission(
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks if external storage is mounted, either read/write or read-only.
     */
    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // Read-only media counts as mounted, so a returned path may still not be writable.
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    /**
     * Retrieve the media state and determine if it is ready.
     */
    fun isExternalStorageReady() = isExternalStorageMounted()

    /**
     * Checks whether the primary external storage is removable.
     */
    fun isStorageRemovable() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            /**
             * Before GINGERBREAD storage is assumed removable.
             */
            Environment.isExternalStorageRemovable() else true

}
