/*
 * Turns a media command's completion callbacks into Rx events for one LocalInfo. On end it
 * releases the scaler, emits the item and completes; on error it releases and completes without
 * emitting. All three lateinit fields must be set before a callback arrives.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.zalsaza.api.process.ConcatListener
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter

class VideoScaleListener : ConcatListener {
    lateinit var localInfo: LocalInfo

    lateinit var emitter: ObservableEmitter<LocalInfo>

    lateinit var scaler: MediaCmdExecutor

    override fun onEnd() {
        MLog.info("MultiClipViewModel", "scalevideo end $localInfo , thread ${Thread.currentThread()}")
        scaler.release()
        emitter.onNext(localInfo)
        emitter.onComplete()
    }

    override fun onError(errorCode: Int, message: String?) {
        MLog.error("MultiClipViewModel", "scalevideo error $errorCode, $message")
        scaler.release()
        emitter.onComplete()
    }

    override fun onProgress(progress: Float) {
        MLog.info("MultiClipViewModel", "scalevideo progress $progress")
    }

    override fun onExtraInfo(infoType: Int, info: String?) {
    }


}
