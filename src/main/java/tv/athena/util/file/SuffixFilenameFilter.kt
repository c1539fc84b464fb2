package tv.athena.util.file

import java.io.File
import java.io.FilenameFilter

/**
 * 根据后缀过滤文件名
 */
internal class SuffixFilenameFilter : FilenameFilter {
    lateinit var suffix: String

    override fun accept(dir: File?, name: String): Boolean {
        // The match is a suffix test; suffix must be set and lowercase, else
        // nothing matches mixed case.
        return name.toLowerCase().endsWith(suffix)
    }
}
