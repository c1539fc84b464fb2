package com.dralavo.onlinegallery

import android.app.Application
import androidx.lifecycle.MutableLiveData
import api.ApiResult
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import app.log.Logger
import com.dralavo.onlinegallery.bean.OnlineImage
import gallerycate.GalleryCateData
import tv.athena.core.axis.Axis

class OnlineGalleryViewModel(application: Application) : BaseAndroidViewModel(application) {
    private val galleryInternal: OnlineGalleryInternal = Axis.getService(OnlineGalleryInternal::class.java)!!

    // 图片分类加载结果
    val resultLiveData: MutableLiveData<ApiResult<GalleryCateData>> = MutableLiveData()

    // 原图加载结果
    val imageLiveData: MutableLiveData<OnlineImage> = MutableLiveData()

    fun loadGalleryCates() {
        newCall(galleryInternal.galleryCate) {
            galleryCatesResult(it)
        }
    }

    private fun galleryCatesResult(result: Result2<ApiResult<GalleryCateData>>?) {

        result?.let { result2 ->
            result2.error?.let {
                Logger.d("OnlineGalleryViewModel", it)
            } ?: result2.value?.let {
                if (it.message != null)
                    Logger.d("OnlineGalleryViewModel", it.message)
            }
            resultLiveData.value = result2.value
        }
    }
}
