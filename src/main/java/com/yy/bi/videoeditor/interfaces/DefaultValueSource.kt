/*
 * Open ValueSource whose value is always 0 unless a subclass overrides it.
 */
package com.yy.bi.videoeditor.interfaces

open class DefaultValueSource : ValueSource {
    override val value: Int
        get() = 0
}
