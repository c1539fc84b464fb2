/*
 * Produces an Instagram-ready copy of a video through IVideoWatermarkService. It reports progress,
 * error and the finished file as ResultState events on shareInsStatus for the helper to observe.
 * The service is fetched and initialised on the first shareToInstagram call and reused afterwards.
 * postValue lets the callbacks post from off the main thread.
 */
package com.ai.material.pro.post

import android.app.Application
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.material.proeditorimpl.R
import mt.service.template.IVideoWatermarkService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import tv.athena.core.axis.Axis
import java.io.File

/**
 * 分享的ViewModel
 *
 */

class ProEditResultShareViewModel(
        val mApplication: Application
) : BaseAndroidViewModel(mApplication) {
    private var watermarkService: IVideoWatermarkService? = null
    private val mExportListener: IVideoWatermarkService.WatermarkCallback = object : IVideoWatermarkService.WatermarkCallback {
        override fun onError(tr: Throwable) {
            shareInsStatus.postValue(ResultState.ofError(mApplication.getString(R.string.share_error)))
        }

        // The progress value is not forwarded; every tick posts status 1 with the loading text.
        override fun onProgress(progress: Int) {
            shareInsStatus.postValue(
                    ResultState(
                            1,
                            mApplication.getString(R.string.str_loading)
                    )
            )
        }

        override fun onSuccess(file: File) {
            // Only a file that is the same object as the service's marked Instagram file is
            // reported; any other file is ignored.
            if (watermarkService != null && watermarkService!!.getInsMarkedVideoFile() === file) {
                shareInsStatus.postValue(ResultState.ofMessage(file.absolutePath))
            }
        }
    }
    val shareInsStatus = SingleLiveEvent<ResultState>()

    fun shareToInstagram(filePath: String) {
        // Only the first call's filePath reaches init, and later calls re-export with the same
        // service. The service lookup must succeed, or the !! throws.
        if (watermarkService == null) {
            watermarkService = Axis.getService(IVideoWatermarkService::class.java)
            watermarkService!!.init(null, File(filePath), 0)
            watermarkService!!.addListener(mExportListener)
        }
        // Elvis binds before >, so a uid of 123 passes "123", while a missing login service or a
        // uid of 0 passes an empty string.
        watermarkService!!.exportInsMarkedVideo(
                if (Axis.getService(LoginService::class.java)?.getUid() ?: 0L > 0L) Axis.getService(
                        LoginService::class.java
                )?.getUid().toString() else ""
        )
    }

    fun cancelWatermarkService() {
        watermarkService?.cancel()
    }

    /**
     * Cancels any running export and detaches the callback, so it no longer posts after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancelWatermarkService()
        if (watermarkService != null) {
            watermarkService!!.removeListener(mExportListener)
        }
    }
}
