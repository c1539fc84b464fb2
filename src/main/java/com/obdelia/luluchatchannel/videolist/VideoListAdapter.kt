/*
 * Binds VideoItem entries of item type 0 to a cover image in a two-column grid. Each cover is
 * sized to its video's aspect ratio and loaded with Glide over a randomly chosen placeholder
 * color. setItems either replaces the whole list for a fresh page or appends the next page.
 */
package com.obdelia.luluchatchannel.videolist

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.module.bean.VideoItem
import app.screen.ScreenUtils
import java.util.Random

class VideoListAdapter(var activity: AppCompatActivity):
    BaseMultiItemQuickAdapter<VideoItem, BaseViewHolder>(null){

    /**
     * Half the screen width after taking away a 2dp gap: a width of 1080 and a gap of 6px give a
     * cover width of 537.
     */
    private val coverWidth = (ScreenUtils.getResourcesWidth(activity) - ScreenUtils.dpToPx(activity, 2f)) / 2
    private val colors = intArrayOf(
            R.color.chPlaceholderBg1,
            R.color.chPlaceholderBg2,
            R.color.chPlaceholderBg3,
            R.color.chPlaceholderBg4,
            R.color.chPlaceholderBg5
        )

    init {
        addItemType(0 , R.layout.ch_video_list_item)
    }

    override fun convert(helper: BaseViewHolder?, item: VideoItem?) {
        if (item?.itemType == 0) {
            bindCover(helper, item)
        }
    }

    private fun bindCover(helper: BaseViewHolder?, item: VideoItem?) {
        val coverView = helper?.getView<ImageView>(R.id.cover_iv)

        val height = item?.height ?: 0
        val width = item?.width ?: 0
        // Height follows the video's ratio, so 720x1280 gives 537*1280/720 = 954. Without both
        // sizes it falls back to a 9:16 portrait shape, which here also gives 954.
        val h = if (height > 0 && width > 0) {
            (coverWidth * (height * 1f / width)).toInt()
        } else {
            (coverWidth * (16f / 9f)).toInt()
        }
        coverView?.layoutParams?.height = h
        coverView?.requestLayout()
        coverView?.let {
            Glide.with(activity)
                .load(item?.coverUrl)
                .placeholder(colors[Random().nextInt(colors.size)])
                .into(it)
        }
    }

    fun setItems(list: List<VideoItem>, fresh: Boolean) {
        if (fresh) {
            // The page is copied into a new mutable list before being set, so the adapter does not
            // hold the caller's list.
            val newItems = mutableListOf<VideoItem>()
            newItems.addAll(list)
            setNewData(newItems)
        } else {
            addData(list)
        }
    }
}
