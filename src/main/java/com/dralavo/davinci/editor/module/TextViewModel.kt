/*
 * Holds text-effect state: the category list and one lazily created LiveData per category key. The
 * category list is filled from outside, where CategoryCallback posts server text categories or one
 * fixed entry. The pending calls of its RequestManager2 are cancelled in onCleared.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.TextItem

class TextViewModel constructor(context: Application) : AndroidViewModel(context) {

    val categoryLiveData: MutableLiveData<List<CategoryItem>?> = MutableLiveData()
    private val itemsByCategory: HashMap<String, MutableLiveData<ArrayList<TextItem>>> = hashMapOf()
    private val repository: RequestManager2 = RequestManager2()

    /**
     * A new LiveData has no value until someone sets one.
     */
    fun getItemsByCategory(categoryType: String): MutableLiveData<ArrayList<TextItem>> {
        var liveData: MutableLiveData<ArrayList<TextItem>>? = itemsByCategory[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            itemsByCategory[categoryType] = liveData
        }

        return liveData
    }

    public override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }

}
