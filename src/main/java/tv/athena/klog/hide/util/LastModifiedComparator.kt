/*
 * Sorts files newest first by last-modified time and always puts null or nonexistent files after
 * existing ones, so that a sort of a file list puts the most recent existing file at the start.
 */
package tv.athena.klog.hide.util

import java.io.File
import java.util.Comparator
import java.util.regex.Pattern

/**
 * Orders files by last modified time, newest first; null or missing files go last.
 */
class LastModifiedComparator : Comparator<File?> {
    private val format2 = Pattern.compile("(19|20)\\d{2}_[0-1][0-9]_[0-9]{2}_[0-9]{2}_[0-9]{2}")
    override fun compare(file1: File?, file2: File?): Int {
        val file1Nul = file1 == null || !file1.exists()
        val file2Nul = file2 == null || !file2.exists()
        if (file1Nul && file2Nul) return 0
        if (file1Nul) return 1
        if (file2Nul) return -1
        val t1: Long
        val t2: Long
        t2 = file2!!.lastModified()
        t1 = file1!!.lastModified()
        // For example, t1 = 2000 and t2 = 1000 means file1 is newer, so -1 puts it first; equal
        // times give 0 and keep both in place.
        return if (t2 < t1) -1 else if (t2 == t1) 0 else 1
    }
}
