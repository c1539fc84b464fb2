/*
 * Loads one page of preview materials for a category through the service obtained from Axis and
 * publishes the list as LiveData. fetchMaterials runs at most one request at a time. It makes no
 * request once a non-empty list is held.
 */
package com.ai.fly.biz.material.edit.preview

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.GetFullCateMaterialListRsp
import com.ai.fly.material.edit.MaterialEditPreviewService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import tv.athena.core.axis.Axis

class MaterialEditPreviewViewModel(application: Application) :
    BaseAndroidViewModel(application) {
    private val materialService = Axis.getService(MaterialEditPreviewService::class.java)
    private val itemsLiveData: MutableLiveData<List<MaterialItem>> = MutableLiveData()

    fun getItemsLiveData(): LiveData<List<MaterialItem>> {
        return itemsLiveData
    }

    private var isLoading = false
    fun fetchMaterials(
        materialCate: String?,
        cateId: Int?,
        page: Int,
        pageSize: Int = 30
    ) {
        val list = itemsLiveData.value
        // Returns early once a list has arrived, so later calls with another category or page do
        // nothing.
        if (list != null && list.isNotEmpty()) return
        if (isLoading) return
        isLoading = true
        val observable = materialService?.getMaterialPreviewList(materialCate, cateId, page, pageSize)
        newCall(
            observable
        ) { result ->
            isLoading = false
            val rsp = result.value
            if (rsp != null && rsp.data != null) {
                itemsLiveData.postValue(rsp.data?.list)
            } else {
                // Publishes null when there is no data; a later fetch is then allowed because the
                // held value is not a non-empty list.
                itemsLiveData.postValue(null)
            }
        }
    }

}
