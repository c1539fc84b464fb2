package tv.athena.util.common

import java.io.File

/**
 * Checks on files by path.
 */
object FileCheck {
    /** True when the path names an existing file. */
    @JvmStatic
    fun fileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
