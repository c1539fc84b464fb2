/*
 * Runs a one-at-a-time video export of a SkyTimeline on the IO dispatcher and relays progress,
 * success, cancellation and errors to an ExportCallback on the main looper. exportVideo claims the
 * isExporting flag under a lock, prepares the output file, optionally collects watermark effects,
 * then hands an ExportEncodingCallback to the timeline's async export. That callback reads and
 * writes the model's private flags, progress and watermark list directly, resets the flags on
 * finish or error and detaches the watermarks. cancelExport and onCleared only set flags, which
 * the encoder sees through shouldBeCancelled.
 */
package com.ai.material.videoeditor3.ui.playerview

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.skymedia.SkyEffect
import com.yy.skymedia.SkyEncodingCallback
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyErrorCode
import com.yy.skymedia.SkyTimeline
import export.ExportCallback
import app.log.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoPlayerViewModel(appContext: Application) : AndroidViewModel(appContext) {
    companion object {
        const val TAG = "VideoPlayerViewModel"
    }

    /**
     * 是否正在导出
     */
    @Volatile
    private var isExporting = false

    /**
     * 是否立即取消导出
     */
    private var cancelRequested = false

    /**
     * 是否清除
     */
    private var cleared = false

    /**
     * 添加水印标记
     */
    private val watermarkEffects: ArrayList<SkyEffect> by lazy {
        ArrayList()
    }

    /**
     * 应用 onCleared
     */
    override fun onCleared() {
        super.onCleared()
        cleared = true
    }

    /**
     * Last percentage reported; -1 before any progress, so the first onProgress value, even 0,
     * always differs and gets posted.
     */
    private var progress = -1

    @Suppress("unused")
    fun exportVideo(
        timeline: SkyTimeline,
        file: File,
        encodingParams: SkyEncodingParams,
        isHadWater: Boolean,
        callback: ExportCallback?
    ): Job {
        // Test-and-set under the model's lock: only a caller that sees false claims the export,
        // and this also discards any cancel requested before this start.
        val busy = synchronized(this) {
            isExporting.also { if (!it) { isExporting = true; cancelRequested = false } }
        }
        // A Job is returned even when busy; that coroutine only logs and ends without touching the
        // callback.
        return viewModelScope.launch(Dispatchers.IO) {
        if (busy) {
            Logger.i(TAG, "export: isExporting")
            return@launch
        }

        progress = -1
        val start = System.currentTimeMillis()
        Logger.i(TAG, "export start.")
        mainHandler.post {
            callback?.onPreExport()
        }

        // Removing a stale file matters because onFinish treats an existing output file as
        // success.
        if (file.exists()) {
            Logger.i(TAG, "export: delete exist file.")
            file.delete()
        }

        if (file.parentFile?.exists() == false) {
            Logger.i(TAG, "export: create dir.")
            file.parentFile?.mkdirs()
        }

        Logger.i(TAG, "export: add watermarks")
        // When watermarking, the timeline duration is passed scaled by 1000 and truncated, e.g.
        // 12.3456 becomes 12345.
        if (isHadWater) {
            // 添加水印
            val watermarks = VeServices.getInstance().watermark.getSubItems(
                timeline,
                (timeline.duration * 1000).toInt()
            )

            watermarkEffects.clear()
            // Only SkyEffect items are kept, replacing the earlier list, so onFinish and onError
            // detach exactly these once the export ends.
            watermarks?.filterIsInstance<SkyEffect>()?.let { watermarkEffects.addAll(it) }
        }

        // 导出
        timeline.exportVideoAsync(
            file.absolutePath, encodingParams,
            ExportEncodingCallback(
                this@VideoPlayerViewModel,
                callback,
                file,
                start
            )
        )
        }
    }

    /**
     * Only sets a flag; the encoder stops when it next polls shouldBeCancelled, and a call made
     * before exportVideo begins is reset by that start.
     */
    fun cancelExport() {
        cancelRequested = true
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Bridges encoder events back to the model through a strong reference, and posts every user
     * callback to mainHandler so they run on the main looper.
     */
    class ExportEncodingCallback(
        private val model: VideoPlayerViewModel,
        private val callback: ExportCallback?,
        private val outputFile: File,
        private val start: Long
    ) : SkyEncodingCallback {
        override fun onProgress(progress: Double, total: Double) {
            // Percentage truncated toward zero, e.g. progress 37.5 of total 150 gives 25; repeated
            // values are dropped so each percentage is posted once.
            val newProgress = (progress * 100 / total).toInt()
            if (newProgress != model.progress) {
                model.progress = newProgress
                Logger.i(TAG, "export progress=$newProgress")
                // After onCleared the value is still recorded and logged, but nothing is posted to
                // the callback.
                if (model.cleared) {
                    // 已经释放资源，不在进行回调
                    return
                }

                model.mainHandler.post {
                    notifyProgress(callback, newProgress)
                }
            }
        }

        override fun onError(errorCode: Int) {
            // Both flags are reset so a later exportVideo can claim the export again.
            model.isExporting = false
            model.cancelRequested = false

            model.watermarkEffects.forEach { it.removeFromOwner() }
            Logger.i(TAG, "export error. code=$errorCode")
            model.mainHandler.post {
                notifyError(
                    errorCode, callback
                )
            }
        }

        override fun shouldBeCancelled(): Boolean {
            // True once the model is cleared or cancelExport was called since this export began.
            return model.cleared || model.cancelRequested
        }

        override fun onFinish() {
            // A finish without an output file goes through onError with code -1083, which resets
            // flags, detaches watermarks and reports an error rather than success.
            if (!outputFile.exists()) {
                // 未导出成功，但未产生错误
                onError(-1083)
                return
            }

            model.isExporting = false
            model.cancelRequested = false

            model.watermarkEffects.forEach { it.removeFromOwner() }
            Logger.i(TAG, "export finish. time spend ${System.currentTimeMillis() - start}ms")
            // Size in megabytes, e.g. 3145728 bytes / 1024 / 1024f logs 3.0; the first division by
            // 1024 is integer and truncates.
            Logger.i(
                TAG, "export file. ${outputFile.length() / 1024 / 1024f}Mb, ${outputFile.absolutePath}"
            )
            model.mainHandler.post {
                notifySuccess(callback, outputFile)
            }
        }

        companion object {
            fun notifySuccess(
                callback: ExportCallback?, outputFile: File
            ) {
                callback?.onSuccess(outputFile)
            }
            fun notifyError(
                errorCode: Int,
                callback: ExportCallback?
            ) {
                // A SkyErrorCode.Cancel code is reported as onCancelExport instead of onError.
                if (errorCode == SkyErrorCode.Cancel) {
                    callback?.onCancelExport()
                } else {
                    callback?.onError(errorCode, "export failed.")
                }
            }

            fun notifyProgress(
                callback: ExportCallback?, newProgress: Int
            ) {
                callback?.onProgress(newProgress)
            }
        }
    }
}
