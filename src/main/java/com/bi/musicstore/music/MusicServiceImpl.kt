/*
 * Implements the music store service over a WUP Retrofit API found through Axis. The blocking
 * methods stamp each request with the logged-in user's identity and execute it on the calling
 * thread. They turn HTTP errors, empty bodies, negative server codes and exceptions into a
 * MusicResult holding a code and a message. The Rx variants instead emit mapped data or fail with
 * IOException. Uploads go through FileUploadService, and progress, success or failure reach an
 * MSUploadListener on the main thread.
 */
package com.bi.musicstore.music

import android.annotation.SuppressLint
import android.text.TextUtils
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.FileUploadService
import com.ai.fly.base.wup.ZCOMM.UserId
import com.ai.fly.login.LoginService
import com.bi.musicstore.music.ZCOMM.Music
import com.bi.musicstore.music.ZCOMM.MusicListReq
import com.bi.musicstore.music.ZCOMM.MusicMenuReq
import com.bi.musicstore.music.ZCOMM.PostMusicReq
import com.bi.musicstore.music.ZCOMM.SearchMusicReq
import com.bi.musicstorewrapper.MusicDataMapper
import com.bi.musicstorewrapper.MusicServerApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis
import app.log.UploadResult
import java.io.IOException

class MusicServiceImpl : IMusicService {

    /**
     * Built on first use. The !! throws if CommonService is missing or returns no Retrofit, so
     * that failure appears on the first request; in the blocking methods it is caught and becomes
     * -1000.
     */
    private val mServiceApi by lazy {
        Axis.getService(CommonService::class.java)?.getRetrofit(ServerApiType.WUP)?.create(MusicServerApi::class.java)!!
    }

    /**
     * Copies version, guid, uid and country from the login user into the request's UserId type. It
     * returns null when LoginService or its user id is absent, and the request is then sent with a
     * null tId.
     */
    private fun getUserIdByZCOMM(): UserId? {
        return Axis.getService(LoginService::class.java)?.userId?.let {
            UserId().also { userId ->
                userId.sVersion = it.sVersion
                userId.sGuid = it.sGuid
                userId.lUid = it.lUid
                userId.sCountry = it.sCountry
            }
        }
    }

    /**
     * An empty path emits one fixed UploadResult and never calls FileUploadService; the !! on the
     * other branch throws if that service is not registered.
     */
    private fun uploadMusicFile(filepath: String): Observable<UploadResult> {
        return if (TextUtils.isEmpty(filepath)) {
            Observable.just(UploadResult("", "", false, 0, 1))
        } else {
            (Axis.getService(FileUploadService::class.java)!!.uploadFileWithProgress(filepath))
        }
    }

    /**
     * Blocking, so it must run off the main thread. A failed HTTP status passes through as code()
     * and message(), and a missing body gives -1001. A server code at or above 0, or below 0, is
     * returned unchanged. Any exception gives -1000.
     */
    override fun fetchCategory(): MusicResult<List<MusicCategory>> {
        try {
            val req = MusicMenuReq().also {
                it.tId = getUserIdByZCOMM()
            }

            mServiceApi.getMusicMenu(req).execute().run {
                if (isSuccessful) {
                    body()?.run {
                        // With a non-negative code but null data, data!! throws a
                        // NullPointerException, which the catch reports as -1000.
                        return if (code >= 0) {
                            MusicResult(code, data?.sMsg,
                                data = MusicDataMapper.toCategories(data!!))
                        } else {
                            MusicResult(code, data?.sMsg ?: "Server data error")
                        }
                    } ?: run {
                        return MusicResult(-1001, "Server data error")
                    }
                } else {
                    return MusicResult(code(), message())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return MusicResult(-1000, "Network unavailable.")
        }
    }

    /**
     * Unlike fetchCategory, the request carries no tId and applies no schedulers, so the caller
     * chooses threads. A negative code reaches subscribers as onError.
     */
    fun fetchCategoryRx():Observable<List<MusicCategory>> {
        val req = MusicMenuReq()
        return mServiceApi.getMusicMenuRx(req).map {
            if (null == it) {
                throw IOException("Server data error(-1001)")
            }
            if (it.code < 0) {
                throw IOException("Server data error")
            }
            MusicDataMapper.toCategories(it.data!!)
        }
    }

    /**
     * A null idx requests from lNextId 0. Success is normalised to code 1 and a negative server
     * code to -1002, whereas fetchCategory passes the server code through.
     */
    override fun fetchMusicList(iType: Int, idx: Long?): MusicResult<MusicListData> {
        try {
            val req = MusicListReq().also {
                it.iType = iType
                it.tId = getUserIdByZCOMM()
                it.lNextId = idx ?: 0
            }

            mServiceApi.getMusicList(req).execute().run {
                if (isSuccessful) {
                    body()?.run {
                        return if (code >= 0) {
                            MusicResult(1, data?.sMsg, data = MusicDataMapper.toMusicListData(data!!))
                        } else {
                            MusicResult(-1002, data?.sMsg ?: "Server data error")
                        }
                    } ?: run {
                        return MusicResult(-1001, "Server data error")
                    }
                } else {
                    return MusicResult(code(), message())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return MusicResult(-1000, "Network unavailable.")
        }
    }

    /**
     * Same mapping as fetchCategoryRx; this request also leaves tId unset.
     */
    fun fetchMusicListRx(iType: Int, idx: Long?): Observable<MusicListData> {
        val req = MusicListReq().also {
            it.iType = iType
            it.lNextId = idx?:0
        }
        return mServiceApi.getMusicListRx(req).map {
            if (null == it) {
                throw IOException("Server data error(-1001)")
            }
            if (it.code < 0) {
                throw IOException("Server data error")
            }
            MusicDataMapper.toMusicListData(it.data!!)
        }
    }

    /**
     * The server code is returned unchanged in both branches. Success carries an empty PostData,
     * and other failures map as in fetchCategory.
     */
    override fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData> {
        try {
            val cmusic = Music().also {
                // 有的时候是 iDuration 这个字段是 long 类型，这里使用 Int 转型一下。
                it.iDuration = musicItem.musicDuration.toInt()
                it.sMusicUrl = uploadUrl
                it.iSize = musicItem.musicSize
                it.sName = musicItem.name
                it.sMD5 = musicItem.musicMd5
                it.sSinger = musicItem.singer
                it.sLyricUrl = musicItem.lyricUrl
            }

            val req = PostMusicReq().also {
                it.tMusic = cmusic
                it.tId = getUserIdByZCOMM()
            }

            mServiceApi.postMusic(req).execute().run {
                if (isSuccessful) {
                    body()?.run {
                        return when {
                            code >= 0 -> {
                                MusicResult(code, data?.sMsg, data = PostData())
                            }
                            else -> {
                                MusicResult(code, data?.sMsg
                                        ?: "Server data error")
                            }
                        }
                    } ?: run {
                        return MusicResult(-1001, "Server data error.")
                    }
                } else {
                    return MusicResult(code(), message())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return MusicResult(-1000, "Network unavailable.")
        }
    }

    /**
     * Uses the same code mapping as fetchMusicList: 1 on success and -1002 when the server reports
     * failure.
     */
    override fun searchMusic(searchKeyword: String, idx: Long?): MusicResult<MusicListData> {
        try {
            val cmusic = SearchMusicReq().also {
                it.sKeyword = searchKeyword
                it.tId = getUserIdByZCOMM()
            }

            mServiceApi.searchMusic(cmusic).execute().run {
                if (isSuccessful) {
                    body()?.run {
                        return if (code >= 0) {
                            MusicResult(1, data?.sMsg,
                                    data = MusicDataMapper.toSearchListData(data!!))
                        } else {
                            MusicResult(-1002, data?.sMsg ?: "Server data error")
                        }
                    } ?: run {
                        return MusicResult(-1001, "Server data error")
                    }
                } else {
                    return MusicResult(code(), message())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return MusicResult(-1000, "Network unavailable.")
        }
    }

    /**
     * Returns at once without keeping the subscription, so listener.isCancel, checked on each
     * progress emission, is the only way to stop reporting.
     */
    @SuppressLint("CheckResult")
    override fun uploadFile(filepath: String, listener: MSUploadListener) {
        val upload = uploadMusicFile(filepath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Progress is currSize / totalSize in floats, e.g. 512 of 2048 gives 0.25. A totalSize of
        // 0 yields NaN or Infinity rather than an exception.
        upload.doOnNext {
            if (listener.isCancel) {
                // Throwing here ends the stream with an error, which the handler below drops, so a
                // cancelled upload gets no callback.
                throw CancelledException()
            }
            val progress = it.currSize.toFloat() / it.totalSize.toFloat()
            listener.onProgress(progress)
        }.lastElement()
                .toObservable()
                .subscribe({
                    // lastElement forwards only the final emission. If the source completes
                    // without emitting, neither callback runs.
                    listener.onSuccess(it.filePath ?: "", it.url ?: "")
                }) {
                    // a cancelled upload is not reported as a failure
                    if (it !is CancelledException) {
                        // Any other error, whether from the upload service or a listener callback,
                        // is reported with the fixed code -1088.
                        listener.onFailed(-1088, "Network error", it)
                    }
                }
    }

    /**
     * Lets uploadFile tell a user cancellation apart from a real failure.
     */
    class CancelledException : Exception("operation has been cancelled")
}
