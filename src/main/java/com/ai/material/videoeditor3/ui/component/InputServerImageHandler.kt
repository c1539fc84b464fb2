/*
 * Runs a server-side image generation stage for an image input. When the input bean has both a
 * serverStyle and a serverPath, the picked image is uploaded, a generation job is started with
 * that style, its state is polled, and the result is downloaded to the resource path. While this
 * runs, the listener sees simulated progress that climbs from 0 to 98 over 60 s and only reaches
 * 100 on success. pendingListener is the shared state: process sets it, and reportError,
 * onComplete and cancelProcess clear it, so nothing reaches the listener after any of those.
 * process blocks its calling thread, and DownloadCallback later ends the stage from the download
 * callback.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.URLUtil
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.dralavo.storage.downloader.RequestResult
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.serviceimage.ServerImageResponse
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.bi.videoeditor.utils.IntAnimator
import app.log.Logger
import java.io.File
import tv.athena.util.NetworkUtils

/**
 * 处理服务器合成
 */
class InputServerImageHandler(private val context: Context, private val inputResourcePath:String) : ComponentStage<InputImageComponent>(),
    IntAnimator.IntAnimatorListener {

    /**
     * Receives progress and errors only between process and the first reportError, onComplete or
     * cancelProcess; after it is cleared, further animator values and errors are dropped.
     */
    private var pendingListener: ComponentListener? = null

    /**
     * Created on first use; configure, start and cancel are all posted to the main thread.
     */
    private val fakeProgress: IntAnimator by lazy {
        IntAnimator()
    }

    /**
     * When this is null, execute skips the server path and completes the stage at once.
     */
    private val serverImageService = VeServices.getInstance().serverImage

    /**
     * Called by IntAnimator for each animated value, and directly by onComplete with 100.
     */
    override fun onValueChanged(value: Int) {
        Logger.i(TAG, "onUpdate $value")
        pendingListener?.onProgress(value)
    }

    /**
     * 下载服务器合成的图片资源的路径
     */
    fun resolveResPath(fileName:String?):String?{
        // Joins inputResourcePath with fileName through VideoEditOptions; execute uses it for the
        // download target.
        return VideoEditOptions.getResAbsolutePath(inputResourcePath,fileName)
    }

    /**
     * An error here goes to the listener argument directly, because pendingListener is only set
     * inside process.
     */
    override fun execute(
        inputComponent: InputImageComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val inputBean = inputComponent.inputBean
        if (serverImageService != null && needServerImage(inputBean)) {
            Logger.i(TAG, "handleBySelf() needServerImage.")
            val inputImageFile = inputComponent.imageUri?.let { uri ->
                File(uri.path!!)
            }
            // If the input image is missing, the error is reported to the listener and this
            // stage stops here.
            if (!FileUtils.fileExists2(inputImageFile)) {
                Logger.w(TAG, "handleBySelf() inputImageFile=$inputImageFile")
                Logger.w(TAG, "handleBySelf() mService=$serverImageService")
                listener.onError(inputComponent, VideoEditException(ERROR_IMAGE_NOT_EXIST, ERROR_IMAGE_NOT_EXIST), null)
                return
            }
            // The downloaded image is written to inputBean.serverPath, resolved under
            // inputResourcePath.
            val outImageFile = File(resolveResPath(inputBean.serverPath)!!)
            process(inputImageFile!!, outImageFile, inputComponent, listener)
        } else {
            // No server image is needed, so the stage finishes without any call on the listener.
            complete()
            Logger.i(TAG, "handleBySelf() no need server image.")
        }
    }

    private fun process(
        inputImageFile: File,
        outImageFile: File,
        component: InputImageComponent,
        stageListener: ComponentListener
    ) {
        Logger.i(TAG, "process() uploadImage start.")
        // Set before the animation starts so that its first values already reach the listener.
        pendingListener = stageListener
        ThreadUtil.postToMain {
            // Animates 0 to 98 over 60000 ms, so it never shows 100 by itself; it roughly spans
            // the 60 s polling limit.
            fakeProgress.configure(0, 98, 60000L, this)
            fakeProgress.start()
        }
        val service = serverImageService!!
        // Runs synchronously on the caller's thread; the cancel check below is only reached after
        // it returns.
        val url = service.uploadImage(inputImageFile)
        if (stageListener.isCanceled()) {
            Logger.i(TAG, "process() cancel after uploadImage")
            cancelProcess()
            return
        }
        // URLUtil.isNetworkUrl accepts only http and https URLs; anything else, including null,
        // counts as a failed upload.
        if (url != null && URLUtil.isNetworkUrl(url)) {
            Logger.i(TAG, "process() makeImageByServer start.$url")
            val token = service.makeImageByServer(url, component.inputBean.serverStyle)

            if (stageListener.isCanceled()) {
                Logger.i(TAG, "process() cancel after makeImageByServer")
                cancelProcess()
                return
            }

            if (token == null) { // 没有拿到token
                VeServices.getInstance().statistics
                    .recordValue("ServerImageHandlerFailed", "获取token失败")
                Logger.i(TAG, "process() Failed to get image from server!")
                reportError(ERROR_FAILED_TO_GET_IMAGE, component)
                return
            }

            Logger.i(TAG, "process() queryServerImageState start.")
            // Wall-clock start time for the 60 s polling limit below.
            val startTimestamp = System.currentTimeMillis()
            var loopCount = 1
            var result:ServerImageResponse.ImageData? = null
            // poll every 3 s until the server leaves state 0 or 60 s have passed
            while (true) {
                Logger.i(TAG, "process() queryServerImageState count=$loopCount")
                if (stageListener.isCanceled()) {
                    Logger.i(TAG, "process() queryServerImageState is canceled")
                    cancelProcess()
                    return
                }
                result = service.queryServerImageState(token)
                if (stageListener.isCanceled()) {
                    Logger.i(TAG, "process() queryServerImageState is canceled")
                    cancelProcess()
                    return
                }
                val now = System.currentTimeMillis()
                // The time check comes after the query, so the last result still counts. If
                // queries take no time, they run at 0, 3000, …, 60000 ms, which is 21 queries.
                // Then 60000 - 0 >= 60000 ends the loop, and a nonzero makeCode from that last
                // query is still used.
                if (now - startTimestamp >= 60000L ||
                    (result != null
                            && result!!.makeCode != 0)) {
                    break
                }
                loopCount++
                SystemClock.sleep(3000L)
            }

            // A null result or a makeCode still at 0 once the loop ends is reported as a timeout.
            if (result == null
                || result!!.makeCode == 0) {
                VeServices.getInstance().statistics
                    .recordValue("ServerImageHandlerFailed", "超时")
                Logger.i(TAG, "process() queryServerImageState timeout and abort")
                reportError(ERROR_GET_IMAGE_TIMEOUT, component)
                return
            }

            // Only makeCode 1 goes on to the download. For code 5, the message is "Get image from
            // server failed." + getMsgByCode(5) + "(5)".
            if (result!!.makeCode != 1) {
                VeServices.getInstance().statistics
                    .recordValue("ServerImageHandlerFailed", "错误码" + result!!.makeCode)
                Logger.i(
                    TAG,
                    "process() queryServerImageState failed makeCode=" + result!!.makeCode
                )
                val errorMsg = ERROR_GET_IMAGE_FAILED + service.getMsgByCode(result!!.makeCode) + "(" + result!!.makeCode + ")"
                reportError(errorMsg, component)
                return
            }

            if (!URLUtil.isNetworkUrl(result!!.url)) {
                VeServices.getInstance().statistics
                    .recordValue("ServerImageHandlerFailed", "url不正确")
                Logger.i(
                    TAG,
                    "process() queryServerImageState Get empty image url from server."
                )
                reportError(ERROR_GET_IMAGE_URL_IS_EMPTY, component)
                return
            }

            Logger.i(TAG, "process() result $result")
            // DownloadFacade is initialised before each download, and result serves as the request
            // tag. process returns at once with pendingListener still set and the animation
            // running; DownloadCallback ends the stage.
            DownloadFacade.init(context)
            DownloadFacade.download(
                result!!,
                result!!.url,
                outImageFile.absolutePath,
                DownloadCallback(stageListener, this, outImageFile, component)
            )
            // will call back DownloadCallback
        } else {
            VeServices.getInstance().statistics
                .recordValue("ServerImageHandlerFailed", "上传图片失败")
            // The network state only decides which of the two upload error messages is sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Logger.w(
                    TAG,
                    "process() Upload image failed! Network is not available."
                )
                reportError(ERROR_UPLOAD_IMAGE_NETWORK, component)
            } else {
                Logger.w(
                    TAG,
                    "process() Upload image failed! Network is available."
                )
                reportError(ERROR_UPLOAD_IMAGE, component)
            }
        }
    }

    private fun needServerImage(inputBean: InputBean): Boolean {
        Logger.i(
            TAG,
            "serverStyle=" + inputBean.serverStyle + ", serverPath=" + inputBean.serverPath
        )
        // Both fields must be non-empty; a style with an empty path still means no server image.
        return !TextUtils.isEmpty(inputBean.serverStyle) &&
                !TextUtils.isEmpty(inputBean.serverPath)
    }

    /**
     * Keeps the stage listener only to check for cancellation. All results go through the handler
     * so that pendingListener is cleared and the animation stops.
     */
    private class DownloadCallback(
        private val listener: ComponentListener,
        private val handler: InputServerImageHandler,
        private val file: File,
        private val component: InputImageComponent
    ) :
        DownloadListener2<RequestResult<Any>> {

        override fun onFailure(tag: Any, result: RequestResult<Any>) {
            // The request is cancelled by its tag before any failure reporting.
            DownloadFacade.cancel(tag)
            Logger.e(
                TAG, "process() download image failed.",
                result.cause
            )
            VeServices.getInstance().statistics
                .recordValue("ServerImageHandlerFailed", "下载图片失败")
            VeServices.getInstance().statistics
                .recordValue(
                    "ServerImageHandlerDownloadResult",
                    if (result.cause == null) "未知错误" else result.cause.message
                )
            handler.reportError(ERROR_FAILED_TO_DOWNLOAD_IMAGE, component)
        }

        override fun onSuccess(tag: Any, result: RequestResult<Any>) {
            // Cancellation is checked before the file, so a cancelled stage neither completes nor
            // reports an error.
            DownloadFacade.cancel(tag)

            if (listener.isCanceled()) {
                Logger.i(
                    TAG,
                    "process() download image success, but listener is canceled! "
                )
                handler.cancelProcess()
                return
            }
            // A success callback alone is not enough; the target file must exist before the stage
            // completes.
            if (file.exists()) {
                Logger.i(
                    TAG,
                    "process() download image success."
                )
                VeServices.getInstance().statistics.onEvent("ServerImageHandlerSuccess")
                handler.onComplete()
            } else {
                Logger.i(
                    TAG,
                    "process() download image not exist."
                )
                handler.reportError(ERROR_IMAGE_NOT_EXIST, component)
            }
        }

    }

    /**
     * Every call in this file omits retryCallback, so null is passed on. Because pendingListener
     * is cleared here, a second report after the first sends nothing.
     */
    private fun reportError(
        error: String?,
        triggerComponent: InputImageComponent,
        retryCallback: RetryCallback? = null
    ) {
        Logger.i(TAG, "materialId" + triggerComponent.materialId)
        Logger.i(TAG, "materialName" + triggerComponent.materialName)
        Logger.i(TAG, "onError() $error")
        pendingListener?.onError(
            triggerComponent,
            VideoEditException(error, error), retryCallback
        )
        pendingListener = null
        // Cancelled on the main thread, where the animator was configured and started.
        ThreadUtil.postToMain { fakeProgress.cancel() }
    }

    /**
     * The final 100 is sent before the listener is cleared, so that value reaches it.
     * complete() then moves the stage on.
     */
    private fun onComplete() {
        onValueChanged(100)
        pendingListener = null
        ThreadUtil.postToMain { fakeProgress.cancel() }
        complete()
    }

    /**
     * Stops progress and detaches the listener without calling onError or complete.
     */
    private fun cancelProcess() {
        pendingListener = null
        ThreadUtil.postToMain { fakeProgress.cancel() }
    }

    companion object {
        /**
         * Each error string is passed as both arguments of VideoEditException.
         */
        private const val TAG = "InputServerImageHandler"
        private const val ERROR_FAILED_TO_GET_IMAGE = "Failed to get image from server"
        private const val ERROR_GET_IMAGE_TIMEOUT = "Get image from server timeout"
        private const val ERROR_GET_IMAGE_FAILED = "Get image from server failed."
        private const val ERROR_GET_IMAGE_URL_IS_EMPTY = "Get empty image url from server."
        private const val ERROR_UPLOAD_IMAGE_NETWORK = "Upload image failed! Network is unavailable."
        private const val ERROR_UPLOAD_IMAGE = "Upload image failed."
        private const val ERROR_FAILED_TO_DOWNLOAD_IMAGE = "Failed to download image from server"
        private const val ERROR_IMAGE_NOT_EXIST = "image not exist"
    }
}
