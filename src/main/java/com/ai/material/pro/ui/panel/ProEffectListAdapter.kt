/*
 * Shows effect items as square tiles with an image and a status overlay, and supports partial
 * rebinds. onBindViewHolder stores the RecyclerView payloads on the holder before calling the
 * two-argument bind, and convert reads them. With payloads it updates only the overlay views;
 * without them it reloads the image and applies the status. selectEffectItem decides which
 * downloaded item shows the selection view.
 */
package com.ai.material.pro.ui.panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.util.PlaceholderColorUtil
import com.ai.material.proeditor.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil

class ProEffectListAdapter(val context: Context?, private val itemWidth: Int) :
    BaseQuickAdapter<EffectItem, ProEffectListAdapter.ExtendViewHolder>(R.layout.material_pro_item_effect) {

    class ExtendViewHolder(val view: View) : BaseViewHolder(view) {
        /**
         * Payloads of the current bind; an empty list means a full bind.
         */
        var payloads: List<Any>? = null
    }

    var selectEffectItem: EffectItem? = null
        set(value) {
            // An item with the same id and type as the current one keeps the old object; the
            // setter refreshes no row itself.
            if (field?.id == value?.id && field?.type == value?.type) {
                return
            }
            field = value
        }

    companion object {
        const val PAYLOAD_EVENT = "PAYLOAD_EVENT"
        const val PAYLOAD_PARAM = "PAYLOAD_PARAM"

        const val EVENT_STATUS = "event_status"
        const val EVENT_SEL = "event_sel"
    }

    private fun setItemLayoutParams(helper: ExtendViewHolder?) {
        val itemCl = helper?.getView<View>(R.id.itemCl)
        itemCl?.run {
            var itemWidth = itemWidth
            // A width of 0 falls back to 50dp, and the tile is always square.
            if (itemWidth == 0) {
                itemWidth = DisplayUtil.dipToPixels(50F)
            }
            val itemClLayoutParams = itemCl.layoutParams
            itemClLayoutParams?.width = itemWidth
            itemClLayoutParams?.height = itemWidth

            itemCl.layoutParams = itemClLayoutParams
        }
    }

    /**
     * id -1 hides all four views. Status -1 or 2 shows only the download mark, and 0 shows the
     * mask and progress bar. Status 1 shows the selection view only for the item matching
     * selectEffectItem by id and type, and any other status leaves the views as they were.
     */
    private fun updateEffectItemStatus(item: EffectItem, helper: ExtendViewHolder) {
        if (item.id == -1) { // 无效果
            helper.setGone(R.id.selectView, false)
            helper.setGone(R.id.loadingMask, false)
            helper.setGone(R.id.downloadMark, false)
            helper.setGone(R.id.loadingPb, false)
        } else {
            when (item.status) {
                -1,
                2 -> {
                    helper.setGone(R.id.selectView, false)
                    helper.setGone(R.id.loadingMask, false)
                    helper.setGone(R.id.downloadMark, true)
                    helper.setGone(R.id.loadingPb, false)
                }
                0 -> {
                    helper.setGone(R.id.selectView, false)
                    helper.setGone(R.id.loadingMask, true)
                    helper.setGone(R.id.downloadMark, false)
                    helper.setGone(R.id.loadingPb, true)
                }
                1 -> {
                    helper.setGone(
                        R.id.selectView,
                        selectEffectItem != null &&
                            selectEffectItem?.id == item.id &&
                            selectEffectItem?.type == item.type
                    )
                    helper.setGone(R.id.loadingMask, false)
                    helper.setGone(R.id.downloadMark, false)
                    helper.setGone(R.id.loadingPb, false)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: ExtendViewHolder, item: EffectItem?) {
        // Size is set before the null check, so even a null item gets a square tile.
        setItemLayoutParams(helper)

        if (item == null) {
            return
        }
        // A payload is a map with PAYLOAD_EVENT and PAYLOAD_PARAM; EVENT_SEL requires a Boolean
        // param. Binding then stops, so the image is not reloaded and the status is not
        // reapplied after the payload handling.
        if ((helper.payloads?.size ?: 0) > 0) {
            helper.payloads?.forEach {
                // Payloads that are not maps are skipped, and a map with any other event does
                // nothing.
                val p = it as? Map<Any, Any?>
                p?.run {
                    val event = p[PAYLOAD_EVENT]
                    val param = p[PAYLOAD_PARAM]
                    if (event == EVENT_SEL) {
                        helper.setGone(R.id.selectView, param as Boolean)
                        helper.setGone(R.id.loadingMask, false)
                        helper.setGone(R.id.downloadMark, false)
                        helper.setGone(R.id.loadingPb, false)
                    } else if (event == EVENT_STATUS) {
                        updateEffectItemStatus(item, helper)
                    }
                }
            }
            return
        }

        // id -1 is the no-effect tile, shown with a fixed drawable.
        if (item.id == -1) { // 无效果
            Glide.with(mContext)
                .load(R.drawable.material_pro_effect_none)
                .into(helper.getView<ImageView>(R.id.effectImgTv))
        } else {
            Glide.with(mContext)
                .load(item.effImg)
                .placeholder(PlaceholderColorUtil.getColorResByRandom())
                .into(helper.getView<ImageView>(R.id.effectImgTv))
        }

        updateEffectItemStatus(item, helper)
    }

    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        // Stored before delegating, because the two-argument bind that reaches convert carries no
        // payloads.
        holder.payloads = payloads
        super.onBindViewHolder(holder, position)
    }

}
