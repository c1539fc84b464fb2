/*
 * Rejects null names; matching is an exact, case-sensitive scan of the list.
 */
package com.dralavo.venus

import java.io.File
import java.io.FilenameFilter

/**
 * 排除列出的名字的文件
 */
class ExcludeListedNameFilter(private val names: List<String>) : FilenameFilter {
    override fun accept(file: File?, name: String?): Boolean {
        return name != null && !names.contains(name)
    }
}
