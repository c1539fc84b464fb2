/*
 * Mutable outcome of one template post that is also a throwable Exception, holding a stage or
 * result code, a server code and message, per-stage progress and the resulting moment.
 */
package com.dralavo.templatemaker.post.bean

import com.ai.fly.base.wup.VF.MomentWrap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 单个发布的结果返回封装
 */
data class CustomTmpPostResult(
    var resultCode: Int = 0,
    var tmpPostServerCode: Int = 0,
    var tmpPostServerMsg: String? = null,

    var bgVideoPostProgress: Float = 0f,
    var customTmpPostProgress: Float = 0f,

    var momentWrap: MomentWrap? = null
) : Exception() {

    /**
     * Restores every field to its constructor default so one instance can be reused for a new
     * post.
     */
    fun reset() {
        resultCode = 0
        tmpPostServerCode = 0
        tmpPostServerMsg = null
        bgVideoPostProgress = 0f
        customTmpPostProgress = 0f
        momentWrap = null
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class PostResultMarker {

        companion object {
            const val UPLOADING = 3
            const val POSTING = 4
        }
    }


}
