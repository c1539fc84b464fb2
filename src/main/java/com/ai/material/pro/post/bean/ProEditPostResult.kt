/*
 * Tracks the outcome of a Pro material post: a final result code, the server's code and message
 * for the template post, two upload progress values and the resulting moment. Because it extends
 * Exception, the same object can be thrown or passed as a failure while still holding its progress
 * and codes. reset puts every field back to its constructor default so the instance can be reused.
 */
package com.ai.material.pro.post.bean

import androidx.annotation.IntDef
import com.ai.fly.base.wup.VF.MomentWrap

/**
 * @Desc Pro素材分享接口结果。
 * [resultCode] 全流程最终结果
 * @see ResultCode resultCode 的常量定义信息
 */
data class ProEditPostResult(
    var resultCode: Int = 0,
    var tmpPostServerCode: Int = 0,
    var tmpPostServerMsg: String? = null,
    var bgVideoPostProgress: Float = 0F,// 背景上传进度
    var customTmpPostProgress: Float = 0F,// 上传Pro素材CustomTmp的进度
    var momentWrap: MomentWrap? = null
) : Exception() {

    /**
     * Source-only IntDef that lets lint restrict resultCode to the constants below; the default of
     * 0 is not one of them.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ResultCode.ERROR_PRO_MATERIAL_ID,
        ResultCode.ERROR_PRO_MATERIAL_UPLOAD,
        ResultCode.ERROR_TMP_VIDEO_LOCAL_PATH,
        ResultCode.ERROR_TMP_VIDEO_UPLOAD,
        ResultCode.ERROR_TMP_VIDEO_POST,
        ResultCode.ERROR_PRO_MATERIAL_LOCAL_PATH,
        ResultCode.PRO_MATERIAL_UPLOADING,
        ResultCode.RESULT_VIDEO_UPLOADING,
        ResultCode.WAIT_BG_VIDEO_ID,
        ResultCode.SUCCESS,
    )
    annotation class ResultCode {

        /**
         * Negative values mark failures, 2 to 4 mark an unfinished stage, and 1 marks success.
         */
        companion object {
            // 失败
            const val ERROR_PRO_MATERIAL_ID = -5
            const val ERROR_PRO_MATERIAL_UPLOAD = -3
            const val ERROR_TMP_VIDEO_LOCAL_PATH = -7
            const val ERROR_TMP_VIDEO_UPLOAD = -9
            const val ERROR_TMP_VIDEO_POST = -11
            const val ERROR_PRO_MATERIAL_LOCAL_PATH = -1

            // 过渡
            const val PRO_MATERIAL_UPLOADING = 3
            const val RESULT_VIDEO_UPLOADING = 4
            const val WAIT_BG_VIDEO_ID = 2

            // 成功
            const val SUCCESS = 1
        }

    }

    /**
     * Lists all six fields, including both progress values and the moment wrapper.
     */
    override fun toString(): String {
        return "ProEditPostResult(resultCode=$resultCode, tmpPostServerCode=$tmpPostServerCode, tmpPostServerMsg=$tmpPostServerMsg, bgVideoPostProgress=$bgVideoPostProgress, customTmpPostProgress=$customTmpPostProgress, momentWrap=$momentWrap)"
    }


    /**
     * After this call resultCode is 0, which matches none of the ResultCode constants until a
     * stage sets it again.
     */
    fun reset() {
        resultCode = 0
        tmpPostServerCode = 0
        tmpPostServerMsg = null
        bgVideoPostProgress = 0F
        customTmpPostProgress = 0F
        momentWrap = null
    }
}
