/*
 * Relays the outcome of watermarking a video for sharing into shareInsStatus. Progress posts a
 * loading state with status 1, an error posts the share-error message, and success posts the file
 * path only when that file is the service's insMarkedVideoFile. The listener uses postValue, so
 * callbacks may arrive on any thread.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import com.ai.fly.R
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import mt.service.template.IVideoWatermarkService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import java.io.File

class MaterialLocalVideoResultViewModel(val mApplication: Application) : BaseAndroidViewModel(mApplication) {
    private var watermarkService: IVideoWatermarkService? = null
    val shareInsStatus = SingleLiveEvent<ResultState>()
    private val statusEvent = SingleLiveEvent<ResultState>()
    private val watermarkListener = object : IVideoWatermarkService.WatermarkCallback {
        override fun onSuccess(file: File) {
            watermarkService?.run {
                // The identity check ignores any finished file other than the service's current
                // one.
                if (this.insMarkedVideoFile === file) {
                    shareInsStatus.postValue(ResultState.ofMessage(file.absolutePath))
                }
            }
        }

        override fun onProgress(progress: Int) {
            shareInsStatus.postValue(ResultState(1, mApplication.getString(R.string.str_loading)))
        }

        override fun onError(tr: Throwable) {
            shareInsStatus.postValue(ResultState.ofError(mApplication.getString(R.string.share_error)))
        }
    }

    /**
     * Cancels any running watermark job and detaches the listener, so later callbacks no longer
     * reach this view model.
     */
    override fun onCleared() {
        super.onCleared()

        cancelWatermarkService()
        watermarkService?.removeListener(watermarkListener)
    }

    fun cancelWatermarkService() {
        watermarkService?.cancel()
    }
}
