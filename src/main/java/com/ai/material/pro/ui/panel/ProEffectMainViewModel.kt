/*
 * Loads the effect category list off the main thread and publishes it through LiveData. It also
 * keeps one effect per action type in a map that callers save to, look up and remove from, and
 * which lives only as long as this view model.
 */
package com.ai.material.pro.ui.panel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.getProServerAPI
import com.ai.material.pro.ui.panel.repo.FetchResult
import com.ai.material.pro.ui.panel.repo.IProEditorServerApi
import com.yy.bi.videoeditor.interfaces.VeServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProEffectMainViewModel(application: Application) : AndroidViewModel(application) {

    internal val effectCategoryRsp = MutableLiveData<FetchResult<List<EffectCategory>>>()

    /**
     * Mutable and nullable; while it is null, loadEffectCategory posts nothing.
     */
    var serverAPI: IProEditorServerApi? = VeServices.getInstance().getProServerAPI()

    // <action_type,effectItem>
    private val singleActionMap = hashMapOf<String, EffectWrapper>()

    /**
     * Returns null when no effect has been saved for the type.
     */
    fun getSingleActionEffectByType(type: String): EffectWrapper? {
        return singleActionMap[type]
    }

    fun loadEffectCategory() {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) { serverAPI?.fetchAllEffectCategory() }
            // A null result skips posting, so observers keep their previous value.
            res ?: return@launch
            effectCategoryRsp.postValue(res)
        }
    }

    /**
     * 删除SingleAction类型的特效item
     */
    fun removeSingleActionEffectItem(type: String) {
        singleActionMap.remove(type)
    }

    fun saveSingleActionEffectItem(type: String, effectItem: EffectWrapper) {
        // Saving under an existing type replaces the earlier effect.
        singleActionMap[type] = effectItem
    }

}
