/*
 * Turns music-store repository calls into LiveData for the UI. Each fetch method creates a new
 * MutableLiveData and returns it at once. A coroutine in viewModelScope fills it later, so each
 * call starts a separate request and callers must observe the object that call returned. The
 * category fetch posts only on success, while the list and search fetches post an MSLoadStatus
 * success or error. The instance registers with Sly when created and unregisters in onCleared.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch
import tv.athena.core.sly.Sly

class MusicStoreViewModel(app: Application) : MSBaseViewModel(app) {
    private val mRepository = MusicStoreRepository()

    init {
        Sly.subscribe(this)
    }

    /**
     * If the response is null, has a negative code or has null data, nothing is ever posted, so
     * observers simply never receive a value.
     */
    fun fetchCategory(): LiveData<List<MusicCategory>> {
        val result = MutableLiveData<List<MusicCategory>>()
        viewModelScope.launch {
            val categoryRes = mRepository.fetchCategory()
            val data = categoryRes?.data
            // A null response falls back to -1, which fails the code >= 0 check below.
            val code = categoryRes?.code ?: -1
            if (code >= 0 && data != null) {
                result.postValue(categoryRes.data)
            }
        }

        return result
    }

    fun fetchMusicList(categoryId: Int, nextCursor: Long?): LiveData<MSLoadStatus<MusicListData>> {
        val result = MutableLiveData<MSLoadStatus<MusicListData>>()
        viewModelScope.launch {
            val ret = mRepository.fetchMusicList(categoryId, nextCursor)
            val data = ret?.data
            val code = ret?.code ?: -49
            if (code >= 0 && data != null) {
                // The requested categoryId is stored with the page so observers know which
                // category it belongs to, next to the cursor and end flag for the following call.
                result.postValue(MSLoadStatus.success(MusicListData(data.dataList, categoryId, data.nextCursor, data.isEnd)))
            } else{
                val msg = ret?.msg ?: "Unknown Error"
                val code = ret?.code ?: -49
                // The message reads "msg(code)", for example "Unknown Error(-49)" when the
                // response is null, and the empty MusicListData still carries the categoryId.
                result.postValue(MSLoadStatus.error("$msg($code)", MusicListData(categoryId = categoryId)))
            }
        }

        return result
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the Sly.subscribe call in init.
        Sly.unSubscribe(this)
    }

    fun searchMusicList(searchKeyword: String, nextCursor: Long?): LiveData<MSLoadStatus<MusicListData>> {
        val result = MutableLiveData<MSLoadStatus<MusicListData>>()
        viewModelScope.launch {
            val ret = mRepository.searchMusic(searchKeyword, nextCursor)
            val data = ret?.data
            val code = ret?.code ?: -49
            if (code >= 0 && data != null) {
                // Search results carry categoryId -99 in place of a real category, on success and
                // on error alike.
                result.postValue(MSLoadStatus.success(MusicListData(data.dataList, -99, data.nextCursor, data.isEnd)))
            } else{
                val msg = ret?.msg ?: "Unknown Error"
                val code = ret?.code ?: -49
                result.postValue(MSLoadStatus.error("$msg($code)", MusicListData(categoryId = -99)))
            }
        }
        return result
    }
}
