/*
 * Converts music store response objects into the domain types MusicItem, MusicListData and
 * MusicCategory through static companion functions. List responses pass through toMusicItemList,
 * which maps each entry with toMusicItem. Paging for list responses comes from lNextId, while a
 * search result is always treated as a single final page.
 */
package com.bi.musicstorewrapper

import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.ZCOMM.Music
import com.bi.musicstore.music.ZCOMM.MusicListRsp
import com.bi.musicstore.music.ZCOMM.MusicMenu
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp

class MusicDataMapper {

    companion object {

        /**
         * A null input gives null. Fields are copied one-to-one, and iDuration is widened to Long.
         */
        fun toMusicItem(music: Music?): MusicItem? {
            if (music == null) return null
            return MusicItem().apply {
                id = music.lId
                name = music.sName
                singer = music.sSinger
                musicUrl = music.sMusicUrl
                musicSize = music.iSize
                musicMd5 = music.sMD5
                imgUrl = music.sPicUrl
                musicDuration = music.iDuration.toLong()
                beatConfigUrl = music.sSpectrum
                beatConfigMd5 = music.sSpectrumMD5
                lyricUrl = music.sLyricUrl
            }
        }

        /**
         * A null list stays null, and an empty list gives an empty list. Elements are non-null, so
         * every entry maps to one item and the result keeps the input's length and order.
         */
        fun toMusicItemList(list: List<Music>?): List<MusicItem>? {
            if (list == null) return null
            val result = mutableListOf<MusicItem>()
            for (m in list) {
                toMusicItem(m)?.let { result.add(it) }
            }
            return result
        }

        fun toMusicListData(rsp: MusicListRsp): MusicListData {
            // A negative lNextId marks the last page. For example, -1 gives isEnd true, while 0 or
            // 20 is passed on as nextCursor with isEnd false.
            val lastPage = rsp.lNextId < 0
            return MusicListData(
                dataList = toMusicItemList(rsp.vMusic),
                nextCursor = rsp.lNextId,
                isEnd = lastPage
            )
        }

        fun toCategoryList(list: List<MusicMenu>?): List<MusicCategory> {
            // Unlike toMusicItemList, a null menu list gives an empty list rather than null.
            if (list == null) return mutableListOf()
            val result = mutableListOf<MusicCategory>()
            for (menu in list) {
                result.add(MusicCategory(menu.iType, menu.sName, menu.sIcon))
            }
            return result
        }

        // Response data → domain data
        fun toCategories(rsp: MusicMenuRsp): List<MusicCategory> {
            return toCategoryList(rsp.vMenu)
        }

        /**
         * Search results carry no cursor, so nextCursor is 0 and isEnd is true, which ends paging
         * after one load.
         */
        fun toSearchListData(rsp: SearchMusicRsp): MusicListData {
            return MusicListData(
                dataList = toMusicItemList(rsp.vMusic),
                nextCursor = 0,
                isEnd = true
            )
        }
    }
}
