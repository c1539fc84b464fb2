/*
 * Loads local music within a duration range on viewModelScope and publishes the list through
 * localMusicListLiveData for the UI to observe.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.repo.MusicLocalRepository
import kotlinx.coroutines.launch

class MusicLocalViewModel(appContext: Application) : MSBaseViewModel(appContext) {
    private val mRepository: MusicLocalRepository = MusicLocalRepository(appContext)
    val localMusicListLiveData = MutableLiveData<List<MusicItem>>()

    fun loadLocalMusic(minDurationMs: Long, maxDurationMs: Long) {
        viewModelScope.launch {
            // postValue works from any thread. If calls overlap, the last one to finish sets the
            // list, whatever order they started in.
            localMusicListLiveData.postValue(mRepository.queryLocalMusic(minDurationMs, maxDurationMs))
        }
    }
}
