/*
 * Fetches recommendations for one material id through MaterialEditService and publishes the list
 * through read-only LiveData. A flag drops new requests while one is in flight. A failed or empty
 * response posts null, which the fragment treats as nothing to show.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RecommendMaterialWithPageRsp
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import tv.athena.core.axis.Axis

class MaterialRecommendedViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Throws at construction if the service is not registered.
     */
    private val materialEditService: MaterialEditService = Axis.getService(MaterialEditService::class.java)!!

    private val recommendedLiveData = MutableLiveData<List<MaterialItem>>()

    private var requesting = false

    fun requestRecommendations(materialId: String) {
        if (!requesting) {
            requesting = true
            // Calls with the fixed arguments 1 and 10; the result is handled in onRecommendResult.
            newCall(materialEditService.recommendMaterialWithPage(materialId, 1, 10)) { onRecommendResult(it) }
        }
    }

    private fun onRecommendResult(result: Result2<RecommendMaterialWithPageRsp>?) {
        // Cleared before the outcome is read, so a later call can retry after success or failure.
        requesting = false
        val rsp = result?.value
        // postValue allows delivery from a background thread, and any missing level of the
        // response yields null.
        recommendedLiveData.postValue(rsp?.data?.list)
    }

    val recommendedMaterials: LiveData<List<MaterialItem>>
        get() = recommendedLiveData
}
