/*
 * Starts a pro material upload through a service found via Axis and posts the outcome to
 * materialUploadResult; the call's handle is kept so cancelPost can stop it.
 */
package com.ai.material.pro.post

import io.reactivex.functions.Consumer
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.pro.post.bean.ProMaterialUploadResult
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Cancelable
import tv.athena.core.axis.Axis

class ProEditPostViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Holds only the latest upload; starting another drops the earlier handle.
     */
    private var postCancelable: Cancelable? = null

    val materialUploadResult = MutableLiveData<ProMaterialUploadResult>()

    fun cancelPost() {
        if (postCancelable != null && !postCancelable!!.isCanceled)
            postCancelable!!.cancel()
    }

    fun uploadProEditMaterial(postParam: ProMaterialPostParam, onResult: Consumer<Float>?) {
        val service = Axis.getService(ProEditPostService::class.java)
        // With no service or no call, nothing is posted.
        if (service != null) {
            val upload = service.uploadProEditMaterial(postParam, onResult)
            if (upload != null) {
                postCancelable = newCall(upload) {
                    // A null response is posted as null, so observers must accept null.
                    if (it == null) {
                        materialUploadResult.value = null
                    } else {
                        materialUploadResult.value = it.value
                    }
                }
            }
        }
    }
}
