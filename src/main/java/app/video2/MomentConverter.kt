/*
 * Converts MomentWrap entries into the player's VodMediaInfo list, keeping only wrap type 0
 * entries that have a video and a non-empty URL. Java callers reach the function through the
 * MomentConverter class name.
 */
@file:JvmName("MomentConverter")

package app.video2

import android.text.TextUtils
import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.vod.manager.VodMediaInfo
import com.dralavo.vod.manager.VodMediaItem

fun toVideoList(list: List<MomentWrap>?): ArrayList<VodMediaInfo>? {
    // Null or empty input yields null rather than an empty list. A non-empty input whose entries
    // are all skipped yields an empty list.
    if (list == null || list.isEmpty()) {
        return null
    }
    val videoList = ArrayList<VodMediaInfo>()
    for (momentWrap in list) {
        if (momentWrap.iWrapType == 0) {
            momentWrap.tVideo?.also { video ->
                var url = video.sVideoUrl
                var mode = 1
                // A non-empty sQuicVideoUrl replaces sVideoUrl and sets mode to 2; otherwise
                // sVideoUrl is kept with mode 1.
                val sQuicVideoUrl = video.sQuicVideoUrl
                if (!TextUtils.isEmpty(sQuicVideoUrl)) {
                    mode = 2
                }
                if (!TextUtils.isEmpty(sQuicVideoUrl)) {
                    url = sQuicVideoUrl
                }
                // Entries with no usable URL are skipped. Each kept item has progress 1.0 and its
                // duration converted with toInt().
                if (!TextUtils.isEmpty(url)) {
                    videoList.add(
                        VodMediaItem.VodMediaItemBuilder()
                            .setTotalDuration(video.iDuration.toInt())
                            .setUrl(url)
                            .setProgress(1.0f)
                            .setMode(mode)
                            .build()
                    )
                }
            }
        }
    }
    return videoList
}
