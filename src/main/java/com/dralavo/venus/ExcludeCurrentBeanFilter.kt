/*
 * Filename filter that accepts every non-null name except the one equal to the model's md5.
 */
package com.dralavo.venus

import com.dralavo.venus.bean.VenusModelBean
import java.io.File
import java.io.FilenameFilter

class ExcludeCurrentBeanFilter(private val model: VenusModelBean) : FilenameFilter {
    override fun accept(file: File?, name: String?): Boolean {
        return name != null && name != model.md5
    }
}
