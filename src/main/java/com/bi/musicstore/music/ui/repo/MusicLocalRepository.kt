/*
 * Builds the list of local audio files offered for upload by reading the MediaStore audio table on
 * the IO dispatcher. Each row is filtered by store directory, duration range, music flag, file
 * existence, size and extension, and gets album art from the albums provider. Accepted items are
 * grouped in a TreeMap by an index character taken from the title. The result is therefore ordered
 * by that character and, within a group, by the query's title order.
 */
package com.bi.musicstore.music.ui.repo

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.utils.ChineseCharToPinYin
import com.bi.musicstore.music.utils.MusicStoreUtils
import app.log.Logger
import java.io.File
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.athena.util.common.FileUtils

internal class MusicLocalRepository(private val appContext: Application) {
    /**
     * Size limit for accepted files: 100 × 1024 × 1024 = 104857600 bytes.
     */
    private val MAX_SIZE = 100 * 1024 * 1024L

    /**
     * Reads the album_art column for the album id. Returns null when the cursor is null or empty
     * or when the query throws.
     */
    private fun getAlbumArt(albumId: Int): String? {
        return try {
            val mUriAlbums = "content://media/external/audio/albums"
            val projection = arrayOf("album_art")
            val cur = appContext.contentResolver.query(Uri.parse("$mUriAlbums/$albumId"), projection, null, null, null)
            var albumArt: String? = null
            if (cur != null && cur.count > 0 && cur.columnCount > 0) {
                cur.moveToNext()
                albumArt = cur.getString(0)
            }
            cur?.close()
            albumArt
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    private fun getAlphabet(str: String): String {
        return ChineseCharToPinYin.getFirstLetter(str)
    }

    /**
     * A leading character in the regex's ideograph range maps to the first letter from
     * ChineseCharToPinYin, a letter maps to its lowercase form and a digit maps to itself. Any
     * other character, or a null or empty name, maps to '&'. For example, "Beat" gives 'b' and
     * "42" gives '4'.
     */
    private fun getIndex(name: String?): Char {
        if (name == null || name.isEmpty()) return '&'
        var result = '&'
        val firstChar = name.substring(0, 1)
        if (Regex("[\\u4e00-\\u9fa5]+").matches(firstChar)) {
            val alphabet = getAlphabet(firstChar)
            result = alphabet[0]
        } else {
            if (firstChar[0].isLetter()) {
                result = firstChar[0].lowercaseChar()
            } else if (firstChar[0].isDigit()) {
                result = firstChar[0]
            }
        }
        return result
    }

    /**
     * Accepts a path only when the file is at most MAX_SIZE bytes and ends in .mp3, .wav or .aac,
     * compared after US-locale lowercasing. Null or empty paths are rejected.
     */
    private fun musicFilter(filepath: String?): Boolean {
        return if (filepath == null || filepath.isEmpty()) {
            false
        } else {
            val fl = File(filepath)
            if (fl.length() > MAX_SIZE) {
                return false
            }
            val formats = filepath.lowercase(Locale.US)
            return formats.endsWith(".mp3") || formats.endsWith(".wav") || formats.endsWith(".aac")
        }
    }

    /**
     * Keeps durations in the inclusive millisecond range [minDurationMs, maxDurationMs]. A failed
     * query returns an empty list rather than null.
     */
    suspend fun queryLocalMusic(minDurationMs: Long, maxDurationMs: Long): List<MusicItem>? {
        return withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                cursor = appContext.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc")
            } catch (e: Throwable) {
                // a failed query is reported below as a null cursor
            }
            if (cursor == null) {
                Logger.warn("LocalMusicRepository", "queryLocalMusic failed. cursor is null")
                return@withContext ArrayList<MusicItem>()
            }
            val modelName = Build.MODEL
            // items grouped by the index letter of their title, sorted by that letter
            val indexMap = TreeMap<Char, LinkedHashSet<MusicItem>>()
            while (cursor.moveToNext()) {
                val data = MusicItem()
                data.musicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                val durationMs = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                // Skips files that already sit inside the store's own directory.
                if (data.musicPath != null && data.musicPath!!.contains(MusicStoreUtils.musicStoreDir)) {
                    continue
                }
                if (durationMs < minDurationMs || durationMs > maxDurationMs) {
                    continue
                }
                // Stored in whole seconds, truncated, so 215900 ms becomes 215.
                data.musicDuration = durationMs / 1000
                data.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                data.name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                data.singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                data.musicSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)).toInt()
                data.isLocalMusic = 1
                val art = getAlbumArt(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))
                data.imgUrl = if (art == null || art.isEmpty()) null else "file://$art"
                // on this device model every entry is accepted regardless of the is_music flag
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0 || modelName == "M5 Note") {
                    if (!FileUtils.isFileExists(data.musicPath)) {
                        continue
                    }
                    if (!musicFilter(data.musicPath)) {
                        continue
                    }
                    // Groups keep insertion order, and as a set the LinkedHashSet ignores an item
                    // equal to one it already holds.
                    var group = indexMap[getIndex(data.name)]
                    if (group == null) {
                        group = LinkedHashSet<MusicItem>()
                        group.add(data)
                        indexMap[getIndex(data.name)] = group
                    } else {
                        group.add(data)
                    }
                }
            }
            cursor.close()
            val list = ArrayList<MusicItem>()
            // Groups are joined in ascending character order. '&' sorts before digits and digits
            // before lowercase letters, so titles without an index come first.
            for ((_, v) in indexMap) {
                list.addAll(v)
            }
            list
        }
    }


}
