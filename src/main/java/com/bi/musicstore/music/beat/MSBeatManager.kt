package com.bi.musicstore.music.beat

import android.annotation.SuppressLint

import androidx.collection.LongSparseArray

import com.bi.musicstore.music.MusicItem

import app.log.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.google.gson.JsonParser

import java.io.FileNotFoundException

import tv.athena.util.common.FileCheck
import tv.athena.util.common.FileUtils

/**
 * Holds at most one parsed beat config in memory, keyed by music id; loading from disk drops any
 * other entry.
 */
public object MSBeatManager {
    private const val TAG = "MSBeatManager"

    private val musicBeatConfigSparseArray: LongSparseArray<MusicBeatConfig> = LongSparseArray()

    /**
     * Get [MusicBeatConfig] from memory cache directly, If there is no data in the cache,
     * getMusicBeatConfigFromDisk(long, String) will be called.
     * @param musicId MusicItem id
     * @param beatConfigPath The path of the music beat config path.
     * @return emits the config on the main thread, or fails if [beatConfigPath] does not exist
     */
    private fun getMusicBeatConfig(musicId: Long, beatConfigPath: String?): Observable<MusicBeatConfig> {
        // A cached config is still delivered on the main thread, so callers see the same threading
        // as for a disk load.
        return synchronized(musicBeatConfigSparseArray) { musicBeatConfigSparseArray[musicId] }?.let {
            Observable.just(it).observeOn(AndroidSchedulers.mainThread())
        } ?: getMusicBeatConfigFromDisk(musicId, beatConfigPath)
    }

    /**
     * Parses the beat config of [musicItem] into the memory cache
     * if its [MusicItem.beatConfigPath] is not empty.
     * @param musicItem MusicItem data
     */
    public fun checkBeatConfig(musicItem: MusicItem?) {
        musicItem?.let {
            val beatConfigPath = it.beatConfigPath
            // A null or empty path means the item has no beat points, so nothing is parsed or
            // cached.
            if (beatConfigPath == null || beatConfigPath.isEmpty()) return
            parseMusicBeatConfigToCache(it.id, it.beatConfigPath)
        }
    }

    /**
     * Get [MusicBeatConfig] from cache.
     */
    public fun getMusicBeatConfigFromCache(musicId: Long): MusicBeatConfig? {
        // Returns null when this music's config was never loaded or was evicted by a later disk
        // load of another id.
        return synchronized(musicBeatConfigSparseArray) { musicBeatConfigSparseArray[musicId] };
    }

    /**
     * Get [MusicBeatConfig] from disk.
     * Reads the file in the music resource directory on a background thread
     * and replaces the memory cache with its content.
     * @param musicId MusicItem id
     * @param beatConfigPath MusicItem path
     * @return emits the config on the main thread, or fails with [FileNotFoundException]
     * if [beatConfigPath] does not exist
     */
    public fun getMusicBeatConfigFromDisk(musicId: Long, beatConfigPath: String?): Observable<MusicBeatConfig> {
        Logger.debug(TAG, "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, beatConfigPath)
        // Runs on the io scheduler; a malformed file makes the parse calls throw, which
        // Observable.create turns into onError, so the cache is left unchanged.
        return Observable.create<MusicBeatConfig> {
            if (!FileCheck.fileExists(beatConfigPath)) {
                it.onError(FileNotFoundException("File not found: $beatConfigPath"))
                return@create
            }
            val musicBeatConfigJson = FileUtils.readText(beatConfigPath)
            val musicBeatConfigObj = JsonParser().parse(musicBeatConfigJson).asJsonObject
            val beatList = com.zalsaza.toolbox.json.JsonParser.parseList(musicBeatConfigObj.getAsJsonArray("beatList"), BeatInfo::class.java)
            val pcmList = com.zalsaza.toolbox.json.JsonParser.parseList(musicBeatConfigObj.getAsJsonArray("pcmList"), PcmInfo::class.java)
            val musicBeatConfig = MusicBeatConfig(beatList, pcmList)
            // Clearing before the put keeps the cache to the single most recently loaded music.
            synchronized(musicBeatConfigSparseArray) {
                musicBeatConfigSparseArray.clear()
                musicBeatConfigSparseArray.put(musicId, musicBeatConfig)
            }
            it.onNext(musicBeatConfig)
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the config through [MSBeatManager.getMusicBeatConfig] so that it ends up
     * in the memory cache, and logs the outcome.
     * @param musicId MusicItem id
     * @param beatConfigPath MusicItem path
     */
    @SuppressLint("CheckResult")
    public fun parseMusicBeatConfigToCache(musicId: Long, beatConfigPath: String?) {
        // The subscription is not kept, so it cannot be cancelled; the load always runs to
        // completion and only its outcome is logged.
        MSBeatManager.getMusicBeatConfig(musicId, beatConfigPath).subscribe({
            Logger.info(TAG, "parseMusicBeatConfigToCache musicId $musicId, path $beatConfigPath success")
        }, { t: Throwable ->
            Logger.error(TAG, "parseMusicBeatConfigToCache", t)
        })
    }
}
