/*
 * Fetches image categories through a service looked up when the view model is built, and publishes
 * the outcome to observers. loadGalleryCates passes the service call to newCall, whose callback
 * runs galleryCatesResult. That callback logs the error or the server message, then posts the
 * value to resultLiveData.
 */
package com.dralavo.onlinegallery

import android.app.Application
import androidx.lifecycle.MutableLiveData
import data.ApiResult
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import app.log.Logger
import com.dralavo.onlinegallery.bean.OnlineImage
import gallery.OnlineImageCateRsp
import tv.athena.core.axis.Axis

class OnlineGalleryViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * The !! throws during construction if no implementation is registered.
     */
    private val galleryInternal: OnlineGalleryInternal = Axis.getService(OnlineGalleryInternal::class.java)!!

    // 图片分类加载结果
    val resultLiveData: MutableLiveData<ApiResult<OnlineImageCateRsp>> = MutableLiveData()

    // 原图加载结果
    val imageLiveData: MutableLiveData<OnlineImage> = MutableLiveData()

    fun loadGalleryCates() {
        newCall(galleryInternal.getGalleryCate()) {
            galleryCatesResult(it)
        }
    }

    private fun galleryCatesResult(result: Result2<ApiResult<OnlineImageCateRsp>>?) {

        // A null result is ignored, so resultLiveData keeps its previous value.
        result?.let { result2 ->
            result2.error?.let {
                Logger.d("OnlineGalleryViewModel", it)
            } ?: result2.value?.let {
                if (it.data?.msg != null)
                    Logger.d("OnlineGalleryViewModel", it.data?.msg)
            }
            // Set whether or not an error was logged, so observers receive whatever value the
            // result carries, which may be null.
            resultLiveData.value = result2.value
        }
    }
}
