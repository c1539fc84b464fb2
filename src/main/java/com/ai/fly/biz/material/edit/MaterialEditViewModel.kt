/*
 * Loads one material by id through a MaterialEditService obtained from Axis. It posts a loading,
 * empty or error state as a one-shot event and the first returned item as live data. It also holds
 * a watermark-free flag and a pending flag. setWatermarkFreePending and updateWatermarkFree each
 * set one flag and then call tryIncreaseWatermarkFreeTime, which records one free use and clears
 * both only when both are set.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.R
import com.ai.fly.biz.material.edit.localvideoedit.ad.WatermarkAdHandle
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import app.log.Logger
import tv.athena.core.axis.Axis

class MaterialEditViewModel(context: Application) : BaseAndroidViewModel(context) {
    private val context: Application = context
    private val TAG = "MaterialEditViewModel"

    private val _materialList = MutableLiveData<MaterialItem>()
    private val _resultEvent = SingleLiveEvent<ResultState>()
    private val watermarkFreeState = MutableLiveData(false)
    /**
     * The double-bang makes construction throw if Axis returns no implementation.
     */
    private val materialService = Axis.getService(MaterialEditService::class.java)!!

    /**
     * Guards loadMaterial against overlapping requests; only the result callback clears it.
     */
    private var isLoading: Boolean = false
    val resultEvent: LiveData<ResultState> get() = _resultEvent
    val materialList: LiveData<MaterialItem> get() = _materialList

    var ready: Boolean = true
        private set
    private var watermarkFreePending: Boolean = false

    val getWatermarkFreeState: LiveData<Boolean> get() = watermarkFreeState

    /**
     * 获取素材信息
     */
    fun loadMaterial(materialId: String) {
        // A repeat call while a request is in flight only re-posts LOADING and does not start a
        // second request.
        if (isLoading) {
            _resultEvent.postValue(ResultState.LOADING)
            return
        }
        isLoading = true
        _resultEvent.postValue(ResultState.LOADING)
        newCall(materialService.getMaterialById(materialId)) { result ->
            isLoading = false
            val data = result.value?.data
            // A non-null list with no items still counts as success: null is posted as the
            // material and the state is EMPTY.
            if (data != null) {
                _materialList.postValue(data.firstOrNull())
                _resultEvent.postValue(ResultState.EMPTY)
            } else {
                _materialList.postValue(null)
                _resultEvent.postValue(
                    ResultState.ofError(result.value?.msg
                            ?: context.getString(R.string.app_load_failed)))
            }
        }
    }

    fun ignoreCode(code: Int) {

    }

    fun setWatermarkFreePending(pending: Boolean) {
        watermarkFreePending = pending
        tryIncreaseWatermarkFreeTime()
    }

    fun updateReady(ready: Boolean) {
        this.ready = ready
    }

    fun updateWatermarkFree(isFree: Boolean) {
        watermarkFreeState.postValue(isFree)
        tryIncreaseWatermarkFreeTime()
    }

    fun tryIncreaseWatermarkFreeTime() {
        // Reads the current value, so a value that updateWatermarkFree queued with postValue is
        // not seen here until it has been applied on the main thread.
        if (watermarkFreePending && watermarkFreeState.value == true) {
            WatermarkAdHandle.recordFreeUse()
            watermarkFreeState.postValue(false)
            watermarkFreePending = false
            Logger.i(TAG, "watermarkFreeTimeIncrease done")
        }
    }
}
