/*
 * Shows effect items as cells whose thumbnail and four overlay views (selectView, loadingMask,
 * downloadMark, loadingPb) reflect each item's download status and whether it matches
 * selectedItem. onBindViewHolder stores the payload list on the holder before delegating to the
 * base adapter, so convert can tell a partial refresh from a full bind. With payloads it only
 * toggles overlays as each event map asks. Without payloads it loads the thumbnail and derives the
 * overlays from status. setGone(id, true) shows a view and false hides it, as the status branches
 * below bear out.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.content.Context
import android.view.View
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdelia.webview.util.ImageLoader2
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem

class TmEffectItemListAdapter(context: Context)
    : BaseQuickAdapter<EffectItem, TmEffectItemListAdapter.ExtendViewHolder>(R.layout.tm_effect_item_layout){

    companion object {

        /**
         * Keys of a partial-refresh payload map: PAYLOAD_EVENT holds one of the EVENT_ constants
         * and PAYLOAD_PARAM holds its argument.
         */
        const val PAYLOAD_EVENT = "PAYLOAD_EVENT"
        const val PAYLOAD_PARAM = "PAYLOAD_PARAM"
        /**
         * EVENT_EFFECT_SELECT expects a Boolean param. EVENT_UPDATE_STATUS ignores the param and
         * re-derives the overlays from the item's status.
         */
        const val EVENT_EFFECT_SELECT = "event_sel"
        const val EVENT_UPDATE_STATUS = "event_status"

    }

    /**
     * The setter changes nothing on screen by itself, so callers must refresh the affected rows
     * after assigning it.
     */
    var selectedItem: EffectItem? = null
        set(value) {
            // Two items count as the same selection only when both id and type match, so the same
            // id under another type is a different selection; assigning an equal item, or null
            // over null, returns early.
            if (field?.id == value?.id && field?.type == value?.type) {
                return
            } else {
                field = value
            }
        }

    override fun convert(helper: ExtendViewHolder, item: EffectItem?) {
        if (item != null) {
            // A non-empty payload list means a partial refresh: the thumbnail is not reloaded, and
            // each payload is applied in order.
            if (helper.payloads != null && helper.payloads!!.size > 0) {
                for (payload in helper.payloads!!) {
                    // Payloads that are not maps are skipped; the cast is unchecked, so the key
                    // and value types are not verified.
                    val payloadMap = payload as? Map<String, Any>
                    if (payloadMap != null) {
                        val payloadEvent = payloadMap[PAYLOAD_EVENT]
                        val payloadParam = payloadMap[PAYLOAD_PARAM]
                        if (payloadEvent == EVENT_EFFECT_SELECT) {
                            // A missing or non-Boolean param makes this cast throw.
                            val isSelected = payloadParam as Boolean
                            // A select event overrides the status overlays, hiding the mask, mark
                            // and progress bar whatever the item's status is.
                            helper.setGone(R.id.selectView, isSelected)
                            helper.setGone(R.id.loadingMask, false)
                            helper.setGone(R.id.downloadMark, false)
                            helper.setGone(R.id.loadingPb, false)
                        } else if (payloadEvent == EVENT_UPDATE_STATUS) {
                            updateItemState(item, helper)
                        }
                    }
                }
                return
            }

            // A full bind picks a fresh random placeholder colour each time it runs.
            ImageLoader2.with(mContext)
                    .load(
                            helper.getView(R.id.effectImgTv), item.effImg,
                            PlaceholderColors.randomPlaceholderColor()
                    )
            updateItemState(item, helper)
        }
    }

    private fun updateItemState(item: EffectItem, helper: ExtendViewHolder) {
        // Any status outside 0, 1, -1 and 2 matches no branch, so a recycled holder keeps the
        // overlays left by its previous item.
        when (item.status) {
            // downloading
            0 -> {
                helper.setGone(R.id.selectView, false)
                helper.setGone(R.id.loadingMask, true)
                helper.setGone(R.id.downloadMark, false)
                helper.setGone(R.id.loadingPb, true)
            }
            // downloaded
            1 -> {
                // Same identity rule as the selectedItem setter; for example, selectedItem with id
                // 5 and type "a" highlights only the downloaded item with id 5 and type "a".
                if (selectedItem?.id == item.id && selectedItem?.type == item.type) {
                    helper.setGone(R.id.selectView, true)
                    helper.setGone(R.id.loadingMask, false)
                    helper.setGone(R.id.downloadMark, false)
                    helper.setGone(R.id.loadingPb, false)
                } else {
                    helper.setGone(R.id.selectView, false)
                    helper.setGone(R.id.loadingMask, false)
                    helper.setGone(R.id.downloadMark, false)
                    helper.setGone(R.id.loadingPb, false)
                }
            }
            // not started or failed
            -1, 2 -> {
                helper.setGone(R.id.selectView, false)
                helper.setGone(R.id.loadingMask, false)
                helper.setGone(R.id.downloadMark, true)
                helper.setGone(R.id.loadingPb, false)
            }
        }
    }

    /**
     * The two-argument super call does not carry payloads, so they are stashed first; a full bind
     * passes an empty list, which makes convert take the full path, and each bind overwrites the
     * previous payloads.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: List<Any>) {
        holder.payloads = payloads
        super.onBindViewHolder(holder, position)
    }


    class ExtendViewHolder(val view: View) : BaseViewHolder(view) {
        var payloads: List<Any>? = null
    }
}
