/*
 * Holds sticker-picker state: the sticker category list and one lazily created item list per
 * category, both as LiveData. loadCategories and loadStickers each return a fresh status LiveData
 * and, on success, publish into those shared lists through RequestManager2. onCleared cancels the
 * requests still in flight.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException

class StickerViewModel  constructor(context: Application)  : AndroidViewModel(context) {

    private val categories: MutableLiveData<ArrayList<CategoryItem>> = MutableLiveData<ArrayList<CategoryItem>>()
    /**
     * One LiveData per category key, kept for the view model's life, so repeated loads update what
     * observers already watch.
     */
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<StickerItem>>> = HashMap()
    private val repository: RequestManager2 = RequestManager2()

    fun getCategories(): LiveData<ArrayList<CategoryItem>> {
        return categories
    }

    fun getItemsByCategory(categoryType: String): MutableLiveData<ArrayList<StickerItem>> {
        var liveData: MutableLiveData<ArrayList<StickerItem>>? = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }

        return liveData
    }

    /**
     * Posts the response's sticker categories as they are, or null when they are missing; unlike
     * the background list, no local entry is added.
     */
    fun loadCategories(): LiveData<LoadStatus> {
        val statusLiveData = MutableLiveData<LoadStatus>()
        statusLiveData.postValue(LoadStatus(2))

        repository.fetchCategories(object : ResultCallback<Result<CategoryResult>> {

            override fun onError(e: DeException) {
                statusLiveData.postValue(
                    LoadStatus(1, e.code, e.content)
                )
            }

            override fun onResponse(res: Result<CategoryResult>) {
                statusLiveData.postValue(LoadStatus(0))
                categories.postValue(res.data?.stickerCategory)
            }
        })

        return statusLiveData
    }

    /**
     * The status goes to 2 first, then to the outcome, with totalPage taken from the response or 0
     * when data is missing.
     */
    fun loadStickers(categoryType: String, page: Int): LiveData<LoadStatus> {
        val statusLiveData = MutableLiveData<LoadStatus>()
        statusLiveData.postValue(LoadStatus(2))
        repository.fetchStickers(
            categoryType,
            page,
            object : ResultCallback<Result<StickerResult>> {

                override fun onError(e: DeException) {
                    statusLiveData.postValue(
                        LoadStatus(1, e.code, e.content)
                    )
                }

                override fun onResponse(res: Result<StickerResult>) {
                    statusLiveData.postValue(
                        LoadStatus(0, totalPage = res.data?.totalPageCount ?: 0)
                    )

                    val liveData: MutableLiveData<ArrayList<StickerItem>> =
                        getItemsByCategory(categoryType)
                    // Page 1 replaces the list and later pages append: page 1 with 20 items
                    // followed by page 2 with 20 leaves 40.
                    if (page == 1) {
                        liveData.value?.clear()
                    }
                    // With no list yet, the response's list becomes the value, or null when data
                    // is missing.
                    if (liveData.value != null) {
                        liveData.value?.addAll(res.data?.list ?: arrayListOf())
                    } else {
                        liveData.value = res.data?.list
                    }

                    // Reposts the list that was edited in place so observers are notified.
                    liveData.postValue(liveData.value)
                }
            }
        )
        return statusLiveData
    }

    /**
     * Cancels every call of this view model still in activeCalls once the view model is discarded.
     */
    public override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }

}
