/*
 * Keeps the search history as a JSON array string in shared preferences under a string-resource
 * key, and fetches hot words and paged search results into two LiveData fields. History is not
 * cached in memory: every add, remove or clear loads the stored list, edits it and writes it back.
 * The newest entry comes first, a repeated term moves to the front instead of appearing twice, and
 * saving keeps only the first 30 entries. Network calls go through the MaterialHomeService looked
 * up from Axis and are run by the base class's newCall.
 */
package com.ai.fly.material.home.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.material.home.MaterialHomeServiceImpl
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchMaterialRsp
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import storage.SpHelper
import data.ApiResult
import org.json.JSONArray
import tv.athena.core.axis.Axis
import java.util.ArrayList

class MaterialSearchViewModel : BaseViewModel() {

    val hotWords = MutableLiveData<Result2<ApiResult<GetSearchHotWordsRsp>>>()
    val searchResult = MutableLiveData<Result2<RestResponse<SearchMaterialRsp>>>()

    /**
     * Null or empty terms are ignored. Example: stored ["a","b","c"] plus "b" removes index 1 and
     * inserts at the front, giving ["b","a","c"]. Adding a new term to a full list of 30 makes 31,
     * and the save drops the oldest one.
     */
    fun addSearchHistory(context: Context, history: String?) {
        if (history.isNullOrEmpty()) return
        val historyList = loadSearchHistory(context)
        var index = 0
        val iterator = historyList.iterator()
        while (iterator.hasNext()) {
            // The loop breaks right after removeAt, so the iterator is never advanced over the
            // changed list and no ConcurrentModificationException can occur.
            if (iterator.next() == history) {
                historyList.removeAt(index)
                break
            }
            index++
        }
        historyList.add(0, history)
        saveSearchHistory(context, historyList)
    }

    fun clearSearchHistory(context: Context) {
        saveSearchHistory(context, ArrayList<String>())
    }

    fun removeSearchHistory(context: Context, history: String?) {
        if (history?.isNotEmpty() == true) {
            val historyList = loadSearchHistory(context)
            var index = 0
            val iterator = historyList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == history) {
                    historyList.removeAt(index)
                    break
                }
                index++
            }
            saveSearchHistory(context, historyList)
        }
    }


    /**
     * A missing value returns an empty list. Malformed JSON, or an element that is not a string,
     * throws inside the try; the list then holds only the entries read before the failure.
     */
    fun loadSearchHistory(context: Context): ArrayList<String> {
        val spHelper = SpHelper.getInstance(context)
        val strHistory: String? = spHelper.getString(R.string.db_search_history)
        val historyList = ArrayList<String>()
        try {
            if (null != strHistory) {
                val jsonArray = JSONArray(strHistory)
                val jsonLen = jsonArray.length()
                for (index in 0 until jsonLen) {
                    historyList.add(jsonArray.get(index) as String)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return historyList
    }

    fun requestHotWords() {
        val materialHomeService =
            Axis.getService(MaterialHomeService::class.java) as MaterialHomeServiceImpl
        newCall(materialHomeService.fetchSearchHotWords()) {
            hotWords.value = it
        }
    }

    // Persists at most the first 30 entries
    fun saveSearchHistory(context: Context, items: ArrayList<String>?) {
        // A null list leaves the stored history unchanged, while an empty list overwrites it with
        // an empty array, which is how clearSearchHistory works.
        if (items == null) return
        val jsonArray = JSONArray()
        var index = 0
        for (history in items) {
            if (index >= 30) break
            jsonArray.put(history)
            index++
        }
        SpHelper.getInstance(context).putString(R.string.db_search_history, jsonArray.toString())
    }

    fun searchMaterial(keyword: String, page: Int) {
        val materialHomeService =
            Axis.getService(MaterialHomeService::class.java) as MaterialHomeServiceImpl
        // The page size is fixed at 10 results per request.
        newCall(materialHomeService.searchMaterial(keyword, page, 10)) {
            searchResult.value = it
        }
    }
}
