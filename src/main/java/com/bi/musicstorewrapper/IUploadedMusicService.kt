/*
 * Declares a service that records uploaded music from its file metadata and local path, and lists
 * all recorded music as MusicItem objects.
 */
package com.bi.musicstorewrapper

import com.bi.basesdk.upload.MusicFileMeta
import com.bi.musicstore.music.MusicItem
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
interface IUploadedMusicService {

    fun insert(meta: MusicFileMeta, musicPath: String)

    fun getAllMusicList(): List<MusicItem>
}
