/*
 * Binds each selected LocalInfo to a row in the bottom strip and forwards the row's clicks to an
 * ItemActionListener. A row shows a thumbnail loaded from the item's path and a duration label
 * that is hidden for photos. The listener is a plain settable field, so clicks made before one is
 * assigned do nothing.
 */
package com.bi.minivideo.main.camera.localvideo

import android.view.View
import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.utils.TimeFormatter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import imageloader.ImageCacheStrategy
import tv.athena.core.axis.Axis
import kotlin.math.roundToInt

class VideoSelectAdapter(
                         data: MutableList<LocalInfo>) : BaseQuickAdapter<LocalInfo, BaseViewHolder>(R.layout.fragment_video_selected_bottom_item, data) {

    var itemListener: ItemActionListener? = null

    override fun convert(helper: BaseViewHolder, item: LocalInfo?) {
        item?.apply {
            val selectImg = helper.getView<ImageView>(R.id.select_img)
            // Loading is skipped when the row has no select_img view or the item has no path, and
            // nothing loads if Axis returns no IImageService.
            if (selectImg != null && path != null) {
                Axis.getService(IImageService::class.java)
                        ?.universalLoadUrl(path!!, selectImg,
                                R.drawable.input_multi_image_item_placeholder,
                                false, false,
                                ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                                false, -1)
            }
            if (type == LocalInfo.TYPE_PHOTO) {
                helper.setVisible(R.id.video_time, false)
            } else {
                helper.setVisible(R.id.video_time, true)
            }
            // The label is the clipped span in seconds: clipEnd, falling back to durationMs, minus
            // clipStart, falling back to 0, divided by 1000 and rounded. For example, clipStart
            // 1200 and clipEnd 6700 give 5500 ms, which is 5.5 s and rounds to 6.
            helper.setText(R.id.video_time,
                    TimeFormatter.formatDuration(((clipInfo?.clipEnd
                            ?: durationMs) - (clipInfo?.clipStart ?: 0L)).div(1000.0f).roundToInt()))

            // Listeners are set again on every bind and read layoutPosition at click time, so the
            // reported position follows the row's current place after inserts and removals.
            helper.itemView?.setOnClickListener {
                if (item.type == LocalInfo.TYPE_VIDEO) {
                    itemListener?.onVideoClick(helper.layoutPosition, item)
                } else {
                    itemListener?.onPreviewClick(helper.layoutPosition, item)
                }
            }

            helper.getView<ImageView>(R.id.select_del)?.setOnClickListener {
                itemListener?.onDeleteClick(helper.layoutPosition, item)
            }
        }
    }

    /**
     * Callbacks for row clicks. Video items (TYPE_VIDEO) go to onVideoClick and all other types go to
     * onPreviewClick.
     */
    interface ItemActionListener {
        fun onPreviewClick(position: Int, item: LocalInfo)
        fun onDeleteClick(position: Int, item: LocalInfo)

        fun onVideoClick(position: Int, item: LocalInfo)
    }
}
