/*
 * Holds the views of one local-video cell and sizes its thumbnail as a square as soon as the
 * holder is built.
 */
package com.bi.minivideo.main.camera.localvideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.util.ScreenUtils
import com.bi.minivideo.main.R
import com.yy.mobile.util.log.MLog

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumbnail: ImageView = itemView.findViewById(R.id.video_thumbnail)
    val timeText: TextView = itemView.findViewById(R.id.video_time)
    val selectIndicator: ImageView = itemView.findViewById(R.id.video_local_select)

    val indexText: TextView = itemView.findViewById(R.id.video_select_index)

    init {
        adjustThumbnailSize()
    }
    /**
     * 缩略图宽高设为（屏幕宽度 - 3 个间隔）/ 4
     */
    fun adjustThumbnailSize() {
        // The width leaves room for three gaps of getDensity() each, so four squares fit a row.
        // For example, a 1080 px window at density 3 gives (1080 - 9) / 4 = 267.75, which is
        // truncated to 267 px.
        val w = ((ScreenUtils.getInstance().getWindowWidth() - ScreenUtils.getInstance().getDensity() * 3) / 4).toInt()
        MLog.debug("LocalAdapter", "adjustAlignScreenWidth，w = $w")
        // The thumbnail's existing layout params are reused and overwritten; new ones are created
        // only when it has none.
        val lp = thumbnail.layoutParams ?: ViewGroup.LayoutParams(w, w)

        lp.apply {
            height = w
            width = w
        }
        thumbnail.layoutParams = lp
    }

}
