/*
 * Turns a local video into a watermarked copy for Instagram and reports progress through
 * shareInsStatus. shareToInstagram fetches the watermark service from Axis on first use,
 * initializes it with that file and attaches watermarkListener, whose callbacks post loading,
 * error or output-path states. onCleared cancels the export and detaches the listener.
 */
package com.dralavo.templatemaker

import android.app.Application
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import mt.service.template.IVideoWatermarkService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import java.io.File
import tv.athena.core.axis.Axis

class CustomInsShareViewModel(val mApplication: Application): BaseAndroidViewModel(mApplication) {

    /**
     * Fed by postValue from the watermark callbacks, so those callbacks may run off the main
     * thread.
     */
    val shareInsStatus = SingleLiveEvent<ResultState>()

    private val watermarkListener = object : IVideoWatermarkService.WatermarkCallback {
        override fun onProgress(progress: Int) {
            // status 1: loading
            shareInsStatus.postValue(ResultState(1, mApplication.getString(R.string.str_loading)))
        }

        override fun onError(throwable: Throwable) {
            shareInsStatus.postValue(ResultState.ofError(mApplication.getString(R.string.share_error)))
        }

        override fun onSuccess(outputFile: File) {
            watermarkService?.let {
                // Only an output that is the same File object the service reports as
                // insMarkedVideoFile is published; any other completion is ignored.
                if (it.insMarkedVideoFile === outputFile) {
                    shareInsStatus.postValue(ResultState.ofMessage(outputFile.absolutePath))
                }
            }
        }
    }

    private var watermarkService: IVideoWatermarkService? = null

    fun cancelWatermarkService() {
        watermarkService?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        cancelWatermarkService()
        watermarkService?.removeListener(watermarkListener)
    }

    fun shareToInstagram(filePath: String) {
        // Setup runs once per view model, so a later call with another filePath still exports the
        // file passed to init on the first call.
        if (watermarkService == null) {
            watermarkService = Axis.getService(IVideoWatermarkService::class.java)
            watermarkService!!.init(null, File(filePath), 0)
            watermarkService!!.addListener(watermarkListener)
        }
        // A logged-in uid above 0 is passed as text, for example 42 becomes "42"; a missing
        // service or uid 0 passes an empty string.
        watermarkService!!.exportInsMarkedVideo(if ((Axis.getService(LoginService::class.java)?.uid
                        ?: 0L) > 0
        ) {
            Axis.getService(LoginService::class.java)?.uid.toString()
        } else {
            ""
        })
    }
}
