/*
 * Turns text-material responses into LoadStatus updates and appends each page's items to the list
 * the view model keeps for one category. All three lateinit properties must be set before either
 * callback runs.
 */
package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException

class TextCallback : ResultCallback<Result<TextResult>> {

    lateinit var categoryId: String

    lateinit var textViewModel: TextViewModel

    lateinit var liveData: MutableLiveData<LoadStatus>

    override fun onError(e: DeException) {
        liveData.postValue(LoadStatus(LoadStatus.STATUS_LOAD_FAILED, e.code, e.content))
    }

    override fun onResponse(res: Result<TextResult>) {
        liveData.postValue(LoadStatus(LoadStatus.STATUS_LOAD_SUCCESS, totalPage = res.data?.totalPageCount ?: 0))

        // Pages accumulate: the first response becomes the list, and later ones are appended in
        // place; a null list adds nothing.
        val allTexts = textViewModel.getItemsByCategory(categoryId)
        if (allTexts.value == null) {
            allTexts.value = res.data?.list
        } else {
            allTexts.value?.addAll(res.data?.list ?: arrayListOf<TextItem>())
        }
        // Posting the same mutated list again is what notifies observers of the appended items.
        allTexts.postValue(allTexts.value)
    }

}
