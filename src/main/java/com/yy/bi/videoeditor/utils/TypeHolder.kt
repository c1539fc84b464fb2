/*
 * Holds only an empty companion and SourceOnlyMarker, an annotation kept in source alone.
 */
package com.yy.bi.videoeditor.utils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class TypeHolder<T> {
    companion object {
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SourceOnlyMarker
}
