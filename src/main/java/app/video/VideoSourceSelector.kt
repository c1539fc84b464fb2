/*
 * Picks a playback URL for a performer from codec-specific preview URLs and two defaults.
 * selectVideoSource builds a priority list from remote config and the device model, and
 * playFirstAvailable plays its first non-empty entry. matchAndPlay blanks the URL matching the
 * hash and every earlier one, then retries selectVideoSource. toPreviewVideos fills PreviewVideos
 * from typed items.
 */
package app.video

import android.text.TextUtils
import com.ai.fly.base.wup.VF.TransItem
import com.ai.fly.video.bean.VideoPlayerSetting
import com.bi.basesdk.pojo.PreviewVideos
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.vod.performer.VideoPerformerView
import com.yy.mobile.util.DeviceUtils

object VideoSourceSelector {

    fun selectVideoSource(
        performer: VideoPerformerView?,
        defaultHls: String?,
        defaultStream: String?,
        preview: PreviewVideos?
    ) {
        if (performer == null) return
        val setting: VideoPlayerSetting? = RemoteConfigCenter.getObjectOrDefault(
            "video_player_setting",
            VideoPlayerSetting::class.java,
            VideoPlayerSetting()
        )

        // Without a preview only the defaults are tried. When config sets mandatoryUse264 to "1",
        // h264 goes first. Otherwise, whitelisted device models start at h265 and all others try
        // av1, h265, h264, then the defaults.
        val order: List<String?> = when {
            preview == null -> listOf(defaultHls, defaultStream)
            "1" == setting?.setting?.mandatoryUse264 -> listOf(
                preview.h264, defaultHls, defaultStream
            )
            else -> {
                val whitelist = setting?.model_list
                val inWhitelist = !whitelist.isNullOrEmpty() && whitelist.any {
                    DeviceUtils.getSystemModel() == it
                }
                if (!whitelist.isNullOrEmpty() && inWhitelist) {
                    listOf(preview.h265, preview.h264, defaultHls, defaultStream)
                } else {
                    listOf(preview.av1, preview.h265, preview.h264, defaultHls, defaultStream)
                }
            }
        }

        playFirstAvailable(performer, order)
    }


    fun matchAndPlay(
        performer: VideoPerformerView?,
        hash: String?,
        defaultHls: String?,
        defaultStream: String?,
        preview: PreviewVideos?
    ): Boolean {
        if (performer == null) return false
        // A null preview is replaced with a new object; a passed-in preview is modified in place
        // by the retry.
        val targetPreview = preview ?: PreviewVideos()
        val candidates = mutableListOf(
            targetPreview.av1, targetPreview.h265, targetPreview.h264, defaultHls, defaultStream
        )
        // Example: if the hash equals h265, then av1 and h265 are blanked, so the retry plays h264
        // or a later default.
        candidates.forEachIndexed { index, url ->
            if (hash.equals(url)) {
                // A match on the last default leaves nothing after it, so false is returned and
                // nothing plays.
                if (index == candidates.size - 1) {
                    return false
                }
                candidates[index] = ""
                targetPreview.av1 = candidates[0]
                targetPreview.h265 = candidates[1]
                targetPreview.h264 = candidates[2]
                selectVideoSource(performer, candidates[3], candidates[4], targetPreview)
                return true
            }
            // 未匹配的候选项也被清空，只保留匹配项之后的地址
            candidates[index] = ""
        }

        return false
    }

    fun playFirstAvailable(performer: VideoPerformerView, order: List<String?>) {
        for (value in order) {
            if (TextUtils.isEmpty(value)) continue
            // A value ending in a slash or backslash plays with mode 2, and any other with mode 0.
            // Only the first non-empty value plays, and an all-empty list plays nothing.
            if (value?.endsWith("/") == true || value?.endsWith("\\") == true) {
                performer.play(value!!, 2)
            } else {
                performer.play(value, 0)
            }
            break
        }
    }

    fun toPreviewVideos(listA: List<TransItem?>?): PreviewVideos {
        val videos = PreviewVideos()
        if (listA == null) {
            return videos
        }
        for (elem in listA) {
            if (elem == null) continue
            // Type 1 maps to h264, 2 to h265 and 4 to av1. Other types are ignored, and a later
            // item of the same type overwrites an earlier one.
            when (elem.iType) {
                1 -> videos.h264 = elem.sUrl
                2 -> videos.h265 = elem.sUrl
                4 -> videos.av1 = elem.sUrl
            }
        }
        return videos
    }
}
