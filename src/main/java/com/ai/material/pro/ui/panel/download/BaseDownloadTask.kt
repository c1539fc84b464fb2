/*
 * Holds the shared state of one download: the carried data, progress, error, target path and
 * status. Subclasses supply the id, url and type. Equality and hash use only the class and path,
 * so two tasks of the same class with the same path count as one entry in sets or maps.
 */
package com.ai.material.pro.ui.panel.download

abstract class BaseDownloadTask<T>(val extData: T) {
    abstract val id: Long
    abstract val url: String
    var progress = 0f
    var throwable: Throwable? = null
    var path = ""
    var status = -1

    companion object {
        const val TYPE_BG = "bg"
        const val TYPE_FONT = "font"
        const val TYPE_EFFECT = "effect"
        const val TYPE_OTHER = "default"
    }

    open var type = TYPE_OTHER

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BaseDownloadTask<*>
        return path == other.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }


}
