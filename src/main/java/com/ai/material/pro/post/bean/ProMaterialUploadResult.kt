/*
 * Carries an upload outcome code plus a server code and message. Because it extends Exception, an
 * instance can be thrown or passed as an error while keeping these values.
 */
package com.ai.material.pro.post.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * @Desc 上传视频、资源、更上服务器结果码
 */
data class ProMaterialUploadResult(
    var resultCode: Int = 0,
    var tmpPostServerCode: Int = 0,
    var tmpPostServerMsg: String? = null
) : Exception() {
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResultCode {
        companion object {
            /**
             * SUCCESS is the only positive code; every failure code here is negative.
             */
            const val SUCCESS = 1                       // 成功
            const val ERROR_UNKNOWN = -55               // 未知错误
            const val ERROR_FILE_UPLOAD = -44           // 资源文件上传错误
            const val ERROR_PRO_VIDEO_PATH = -33        // 视频路径地址为空
            const val ERROR_PRO_VIDEO_COVER_PATH = -22  // 视频封面地址、URI为空
            const val ERROR_PRO_SKY_MEDIA_LOCAL_PATH = -11 // 天空图资源文件，自己拼装的 localFilePath为空
        }
    }
}
