/*
 * Runs each music service call on the IO dispatcher and hands its result back to the suspending
 * caller. A null result means the service is unavailable. The service is looked up once, on first
 * use, and every method goes through it. uploadFile is the only method that is neither suspending
 * nor dispatched.
 */
package com.bi.musicstore.music.ui.repo

import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicStoreRepository {
    /**
     * The lookup happens on first access. If it yields null, that null is cached, and every later
     * call here returns null or does nothing.
     */
    private val mService: IMusicService? by lazy { MSServices.musicService }

    suspend fun fetchCategory(): MusicResult<List<MusicCategory>>? {
        return withContext(Dispatchers.IO) {
            mService?.fetchCategory()
        }
    }

    suspend fun fetchMusicList(categoryId: Int, nextId: Long?): MusicResult<MusicListData>? {
        return withContext(Dispatchers.IO) {
            mService?.fetchMusicList(categoryId, nextId)
        }
    }

    suspend fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData>? {
        return withContext(Dispatchers.IO) {
            mService?.postMusic(musicItem, uploadUrl)
        }
    }

    suspend fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData>? {
        return withContext(Dispatchers.IO) {
            mService?.searchMusic(searchKeyword, nextCursor)
        }
    }

    /**
     * This runs on the caller's thread. Its outcome reaches only the listener, which is never
     * called when there is no service.
     */
    fun uploadFile(filepath: String, listener: MSUploadListener) {
        mService?.uploadFile(filepath, listener)
    }
}
