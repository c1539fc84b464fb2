package tv.athena.util.common

import java.io.File

/**
 * File helpers by path; every call answers false or null instead of throwing.
 */
object FileUtils {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Deletes a file, or a folder with everything in it. */
    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()

    /** Copies one file over the target, making the target's folders as needed. */
    @JvmStatic
    fun copyFile(srcPath: String?, destPath: String?): Boolean {
        if (srcPath.isNullOrEmpty() || destPath.isNullOrEmpty()) return false
        return try {
            File(srcPath).copyTo(File(destPath), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Moves a file over the target: a rename where possible, else a copy and delete. */
    @JvmStatic
    fun moveFile(srcPath: String?, destPath: String?): Boolean {
        if (srcPath.isNullOrEmpty() || destPath.isNullOrEmpty()) return false
        val src = File(srcPath)
        val dest = File(destPath)
        if (dest.exists() && src.canRead()) dest.delete()
        return src.renameTo(dest) || (copyFile(srcPath, destPath) && src.delete())
    }

    @JvmStatic
    fun readText(path: String?): String? {
        if (!isFileExists(path)) return null
        return try {
            File(path!!).readText()
        } catch (e: Exception) {
            null
        }
    }
}
