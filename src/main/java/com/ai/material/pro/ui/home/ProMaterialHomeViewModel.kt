/*
 * Loads a page of the material list through the home service and posts the result to
 * materialListResult for observers.
 */
package com.ai.material.pro.ui.home

import androidx.lifecycle.MutableLiveData
import com.ai.fly.material.home.bean.GetMaterialListRsp
import com.dralavo.arch.viewmodel.BaseViewModel
import data.ApiResult
import tv.athena.core.axis.Axis

class ProMaterialHomeViewModel : BaseViewModel() {

    @JvmField
    val materialListResult = MutableLiveData<ApiResult<GetMaterialListRsp>>()

    private val mHomeService: ProProMaterialHomeServiceImpl =
            Axis.getService(ProMaterialHomeService::class.java) as ProProMaterialHomeServiceImpl


    fun loadData(page: Int) {
        newCall(
                mHomeService.getMaterialList(page)
        ) {
            val apiResult = it.value
            if (apiResult != null) {
                val rsp = apiResult.data
                // Stamps the requested page into the response so observers can tell which page a
                // result belongs to; a null result posts nothing.
                if (rsp?.data != null) {
                    rsp.data.page = page
                }
                // postValue can be called off the main thread; if several posts arrive before
                // dispatch, LiveData delivers only the latest.
                materialListResult.postValue(it.value)
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
    }
}
