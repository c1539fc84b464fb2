/*
 * Binds MomentWrap items to grid cells that show a video cover image. Every cell's cover view is
 * resized to one shared size computed from the screen width. The image is then loaded from the
 * item's video cover URL, with a random placeholder color shown until the image arrives.
 */
package com.dralavo.templatemaker.collection

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2
import com.dralavo.templatemaker.R

class TmpBgCollectionAdapter(val context: Context?) :
    BaseQuickAdapter<MomentWrap, BaseViewHolder>(R.layout.tmp_bg_collection_list_item) {

    /**
     * One LayoutParams instance holds the size copied to every cover view, so all cells get the same size.
     */
    val layoutParam: RecyclerView.LayoutParams by lazy {
        // The screen width, minus a 2dp gap, is split into two columns using integer division: a
        // 1080px screen with 2dp = 6px gives (1080 - 6) / 2 = 537.
        val w = (DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(2f)) / 2
        // Cells keep a fixed 1.43 height-to-width ratio, so 537 * 1.43 = 767.91, which toInt
        // truncates to 767.
        val h = w * 1.43
        RecyclerView.LayoutParams(w, h.toInt())
    }

    override fun convert(helper: BaseViewHolder, item: MomentWrap?) {
        helper.getView<View>(R.id.coverIv)
            ?.apply {
                // The existing params object is changed in place and then assigned back, because
                // assigning layoutParams makes the view request a new layout with the new size.
                layoutParams = layoutParams.also {
                    it.width = layoutParam.width
                    it.height = layoutParam.height
                }
            }

        // A null item or a missing tVideo gives a null URL. A new random placeholder color is
        // picked each time a cell is bound.
        ImageLoader2.with(context)
            .load(helper.getView<ImageView>(R.id.coverIv), item?.tVideo?.sCoverUrl, PlaceholderColors.randomPlaceholderColor())
    }
}
