/*
 * Relays a concat job's callbacks to the owning camera handler through its main-thread handler. On
 * success it releases and clears the owner's converter, then continues the handler chain. On
 * failure it reports to the caller's callback, then releases the converter. All three lateinit
 * fields must be set before any callback fires.
 */
package com.yy.bi.videoeditor.component

import com.zalsaza.api.process.ConcatListener
import com.yy.bi.videoeditor.VideoEditException

class ImageToVideoListener : ConcatListener {

    lateinit var owner: InputOpenCameraHandler

    /**
     * 调用方
     */
    lateinit var listener: ComponentCallback

    lateinit var component: InputOpenCameraComponent

    override fun onProgress(progress: Float) {
    }

    override fun onEnd() {
        // These are copied to locals so the posted block uses the values held when onEnd ran.
        val host = owner
        val inputComponent = component
        val callback = listener

        owner.mainHandler.post {
            host.converter?.release()
            host.converter = null
            host.passToNext(inputComponent, callback)
        }
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        owner.mainHandler.post {
            listener.onError(
                component,
                VideoEditException(
                    "视频转gif失败($errorCode)," + errorMsg,
                    "failed to convert image to video:" + owner.converter?.getErrorInfo()
                )
            )
            owner.converter?.release()
            owner.converter = null
        }
    }


    override fun onExtraInfo(errorCode: Int, errorMsg: String) {

    }
}
