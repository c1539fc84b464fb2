package com.dralavo.templatemaker.utils

import android.text.TextUtils
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.vod.manager.VodMediaInfo
import com.dralavo.vod.manager.VodMediaItem

/**
 * Converts video data into VOD items carrying each item's duration and path as the URL. Null
 * entries and entries with an empty path are skipped. A null list gives an empty list, never null.
 */
fun toVodItems(videoDataList: List<IVideoData?>?): ArrayList<VodMediaInfo>? {
    val vodMediaItems = ArrayList<VodMediaInfo>()
    videoDataList?.forEach {
        if (it != null && !TextUtils.isEmpty(it.path())) {
            val vodMediaItem = VodMediaItem.VodMediaItemBuilder()
                    .setTotalDuration(it.duration())
                    .setUrl(it.path())
                    .build()
            vodMediaItems.add(vodMediaItem)
        }
    }
    return vodMediaItems
}
