/*
 * Converts moment wrappers into VOD media items for playback, keeping only video entries that have
 * a usable URL.
 */
package app.video

import android.text.TextUtils
import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.vod.manager.VodMediaInfo
import com.dralavo.vod.manager.VodMediaItem

object MomentVideoMapper {
    @JvmStatic
    fun toVideoItems(wrappers: List<MomentWrap>?): ArrayList<VodMediaInfo?>? {
        // Null or empty input returns null, while input with no usable videos returns an empty
        // list.
        if (wrappers.isNullOrEmpty()) return null
        val items = ArrayList<VodMediaInfo?>()
        for (wrap in wrappers) {
            // Only wrap type 0 entries that carry a video are mapped.
            if (wrap.iWrapType != 0) continue
            val video = wrap.tVideo ?: continue

            var url = video.sVideoUrl
            val quic = video.sQuicVideoUrl
            // The QUIC URL wins when present and sets mode 2; a plain URL alone keeps mode 1, and
            // an entry with neither URL is dropped.
            var mode = 1
            if (!TextUtils.isEmpty(quic)) {
                url = quic
                mode = 2
            }
            if (!TextUtils.isEmpty(url)) {
                items.add(
                        VodMediaItem.VodMediaItemBuilder()
                                .setTotalDuration(video.iDuration)
                                .setUrl(url)
                                .setMode(mode)
                                .build()
                )
            }
        }
        return items
    }
}
