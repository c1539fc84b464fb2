/*
 * Uploads a local music file, then submits the returned URL through the repository, reporting
 * every stage in the single shared postLoadStatus LiveData. uploadMusic posts a start state and
 * hands uploadFile a listener whose progress and failure callbacks become loading or error states.
 * On success the listener calls postMusic, which posts the final success or error. A
 * shouldCancelled flag is reset at each new upload, set by cancelPost or onCleared, and exposed to
 * the uploader through the listener's isCancel.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch

class MusicUploadViewModel(application: Application) : MSBaseViewModel(application) {

    private val mRepository = MusicStoreRepository()
    val postLoadStatus = MutableLiveData<MSLoadStatus<Any>>()

    /**
     * Runs only after a successful file upload; the outcome of this second request is the status
     * observers finally see.
     */
    private fun postMusic(item: MusicItem, uploadUrl: String){
        viewModelScope.launch {
            val postRes = mRepository.postMusic(item, uploadUrl)
            val data = postRes?.data
            val code = postRes?.code ?: -49
            if (code >= 0 && data != null) {
                postLoadStatus.postValue(MSLoadStatus.success())
            } else{
                val msg = postRes?.msg ?: "Unknown Error"
                val code = postRes?.code ?: -49
                postLoadStatus.postValue(MSLoadStatus.error("$msg($code)"))
            }
        }
    }

    /**
     * Read live by the listener's isCancel getter, so a change after the upload has started is
     * still visible to the uploader.
     */
    private var shouldCancelled = false
    fun cancelPost() {
        this.shouldCancelled = true
        // Posts the cancel state right away; the flag itself only takes effect when the uploader
        // reads isCancel.
        postLoadStatus.postValue(MSLoadStatus.cancel())
    }
    override fun onCleared() {
        super.onCleared()
        this.shouldCancelled = true
    }

    fun uploadMusic(item: MusicItem) {
        // status 3 or 1: an upload is already starting or in progress
        if(postLoadStatus.value?.status == 3 || postLoadStatus.value?.status == 1){
            return
        }
        // Uses value rather than postValue so that the guard above sees the start status
        // immediately on a second call; this requires the main thread.
        postLoadStatus.value = MSLoadStatus.start()
        shouldCancelled = false
        // musicPath must be non-null, or the !! throws before any upload begins.
        mRepository.uploadFile(item.musicPath!!, object: MSUploadListener{
            override val isCancel: Boolean
                get() = shouldCancelled

            override fun onFailed(code: Int, msg: String?, exception: Throwable?) {
                exception?.printStackTrace()
                postLoadStatus.postValue(MSLoadStatus.error("Failed to upload file.$code"))
            }

            override fun onProgress(progress: Float) {
                postLoadStatus.postValue(MSLoadStatus.loading(progress))
            }

            override fun onSuccess(filepath: String, url: String) {
                // Success is not posted here; postMusic posts it once the returned url has been
                // submitted.
                postMusic(item,url)
            }

        })
    }


}
