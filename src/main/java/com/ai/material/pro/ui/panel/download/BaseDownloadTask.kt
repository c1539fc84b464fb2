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

    /**
     * Equality uses only path, so two tasks writing to the same file count as the same task.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BaseDownloadTask<*>
        return path == other.path
    }

    /**
     * Mixes in mutable fields like progress and status, so the hash changes during a download and
     * is not consistent with equals.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + status
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + (extData?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }


}
