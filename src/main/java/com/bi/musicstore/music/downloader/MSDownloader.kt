/*
 * Downloads a music item's files and reports each change by posting an MSDownloadStateChangedEvent
 * over Sly that carries the same mutated MusicItem. download resolves the local music path first.
 * When a beat config URL is present, it fetches that file and starts the music transfer only after
 * the beat file succeeds; otherwise it goes straight to the music. Both transfers write the item's
 * state and musicProgress, so listeners see the beat file's progress before the music's.
 */
package com.bi.musicstore.music.downloader

import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.dralavo.storage.downloader.RequestResult

import app.log.Logger

import io.reactivex.disposables.Disposable

import tv.athena.core.sly.Sly

/**
 * 处理音乐和节奏点的网络下载
 */
object MSDownloader {
    private const val TAG = "MSDownloader"

    /**
     * Takes the URL's last path segment as the file name, so ".../beat" gives "beat.rs" and
     * ".../beat.json" stays as it is; when the URL has no slash, it uses the item's name or the
     * current time in milliseconds.
     */
    private fun getBeatName(url: String, name: String?): String {
        var tempName = if (url.lastIndexOf("/") != -1) {
            url.substring(url.lastIndexOf("/") + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".rs"
        }
        if (!tempName.contains(".")) {
            tempName += ".rs"
        }
        return tempName
    }

    /**
     * Same rule as getBeatName but with an ".mp3" suffix, so "song" with no slash in the URL gives
     * "song.mp3".
     */
    private fun getMusicName(url: String, name: String?): String {
        var tempName = if (url.lastIndexOf("/") != -1) {
            url.substring(url.lastIndexOf("/") + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".mp3"
        }
        if (!tempName.contains(".")) {
            tempName += ".mp3"
        }
        return tempName
    }

    /**
     * The URLs are the download tags, so this cancels the beat config transfer and the music
     * transfer.
     */
    fun cancelDownload(musicItem: MusicItem?) {
        musicItem?.beatConfigUrl?.let {
            DownloadFacade.cancel(it)
        }
        musicItem?.musicUrl?.let {
            DownloadFacade.cancel(it)
        }
    }

    /**
     * Posts an ERROR event at once when there is no music URL or the directory call throws;
     * otherwise it sets DOWNLOADING without posting and starts the transfer chain.
     */
    fun download(musicItem: MusicItem) {
        val url = musicItem.musicUrl
        if (url == null || url.isEmpty()) {
            Logger.warn(TAG, "startDownloadMusic url is null musicItem: $musicItem")
            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            return
        }
        val fileName = getMusicName(url, musicItem.name)
        // The music path is resolved before any transfer, so downloadMusic has it ready even when
        // it runs after the beat file.
        try {
            musicItem.musicPath = MusicStoreUtils.getDownloadDir("musicstore", fileName)
        } catch (e: Exception) {
            Logger.error(TAG, "startDownloadMusic Can't create data dir", e)
            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            return
        }
        musicItem.musicProgress = 0
        musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING
        // A beat config is fetched first when present, and downloadBeatConfig starts the music
        // once it succeeds.
        if (musicItem.beatConfigUrl.isNullOrEmpty()) {
            downloadMusic(musicItem)
        } else {
            downloadBeatConfig(musicItem)
        }
    }

    private fun downloadMusic(musicItem: MusicItem) {
        DownloadFacade.download(musicItem.musicUrl, musicItem.musicUrl, musicItem.musicPath, object : DownloadListener2<RequestResult<*>> {
            // This resets the item to NORMAL with 0 progress, and it is the first event listeners
            // get, since download() does not post DOWNLOADING.
            override fun onSubscribe(tag: Any?, d: Disposable) {
                super.onSubscribe(tag, d)
                musicItem.state = MusicStoreAPI.DownLoadState.NORMAL
                musicItem.musicProgress = 0
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            override fun onFailure(tag: Any?, result: RequestResult<*>?) {
                Logger.error(TAG, "startDownloadMusic onErrorResponse = %s", result?.cause.toString())
                musicItem.state = MusicStoreAPI.DownLoadState.ERROR
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            override fun onLoading(tag: Any?, result: RequestResult<*>?) {
                super.onLoading(tag, result)
                result ?: return
                // Gives a truncated percent, so 512 of 2048 gives 0.25 * 100 = 25; the 1f factor
                // forces float division so the ratio is not cut to 0 first.
                val progress = (1f * result.progress / result.total * 100).toInt()
                Logger.debug(TAG, "startDownloadMusic progress = %s", progress)

                musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                musicItem.musicProgress = progress
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            // Only this callback sets FINISH, so the item counts as done only once the music file
            // is stored.
            override fun onSuccess(tag: Any?, result: RequestResult<*>?) {
                Logger.info(TAG, "startDownloadMusic music download success!")
                musicItem.state = MusicStoreAPI.DownLoadState.FINISH
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }
        })
    }

    /**
     * A missing beat URL or a directory error skips the beat file and goes on to the music rather
     * than failing the item.
     */
    private fun downloadBeatConfig(musicItem: MusicItem) {
        Logger.info(TAG, "startDownloadBeatConfig $musicItem")
        val url = musicItem.beatConfigUrl
        if (url == null || url.isEmpty()) {
            downloadMusic(musicItem)
            return
        }

        // getBeatName falls back to the current time when the item has no name.
        val fileName = getBeatName(url, musicItem.name)
        try {
            musicItem.beatConfigPath = MusicStoreUtils.getDownloadDir("beatConfig", fileName)
        } catch (e: Exception) {
            Logger.error(TAG, "startDownloadBeatConfig Can't create data dir", e)
            downloadMusic(musicItem)
            return
        }

        // 开始下载节奏点
        DownloadFacade.download(url, url, musicItem.beatConfigPath, object : DownloadListener2<RequestResult<*>> {
            // Progress restarts at 0 here and again when the music transfer subscribes.
            override fun onSubscribe(tag: Any?, d: Disposable) {
                super.onSubscribe(tag, d)
                musicItem.state = MusicStoreAPI.DownLoadState.NORMAL
                musicItem.musicProgress = 0
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            // A failed beat transfer ends the chain with ERROR, and the music is not downloaded.
            override fun onFailure(tag: Any?, result: RequestResult<*>?) {
                Logger.error(TAG, "startDownloadMusic onErrorResponse = %s", result?.cause.toString())
                musicItem.state = MusicStoreAPI.DownLoadState.ERROR
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            // Beat progress goes into musicProgress, the same field the music transfer later
            // fills.
            override fun onLoading(tag: Any?, result: RequestResult<*>?) {
                super.onLoading(tag, result)
                result ?: return
                val progress = (1f * result.progress / result.total * 100).toInt()
                Logger.debug(TAG, "startDownloadMusic progress = %s", progress)

                musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                musicItem.musicProgress = progress
                Sly.postMessage(MSDownloadStateChangedEvent(musicItem))
            }

            // No FINISH is posted here, so the item stays DOWNLOADING until the music transfer's
            // callbacks take over.
            override fun onSuccess(tag: Any?, result: RequestResult<*>?) {
                Logger.info(TAG, "startDownloadMusic music download success!")
                // the beat config is ready, now fetch the music itself
                downloadMusic(musicItem)
            }
        })
    }
}
