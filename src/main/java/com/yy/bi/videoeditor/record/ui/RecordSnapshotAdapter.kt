/*
 * Binds a list of snapshot paths to a strip of image slots, where an empty string marks a slot
 * that is not yet filled. setNewData counts the non-empty entries to pick the highlighted slot.
 * convert then loads each path with Glide, using a selected or unselected placeholder, and labels
 * the slot with a 1-based index.
 */
package com.yy.bi.videoeditor.record.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R

class RecordSnapshotAdapter(layoutResId: Int, holder: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(
    layoutResId, holder
) {

    var selectedPosition = 0

    constructor(holder: List<String>?) : this(R.layout.video_editor_item_effect_record, holder)

    constructor() : this(R.layout.video_editor_item_effect_record, ArrayList())

    /**
     * For [a, b, "", ""] the count is 2, so the third slot is highlighted; null data leaves the
     * count at 0.
     */
    override fun setNewData(data: MutableList<String>?) {
        selectedPosition = 0
        data?.forEach {
            if (it != "") {
                selectedPosition ++
            }
        }
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val imgView = helper.getView<ImageView>(R.id.snapshot_img)
        if (imgView != null) {
            val placeHolder = if (helper.layoutPosition == selectedPosition) {
                R.drawable.video_editor_img_record_seleted
            } else {
                R.drawable.video_editor_img_effect_record_unseleted
            }
            // The placeholder and error drawables are the same, so a slot looks the same while
            // loading as after a failed load.
            Glide.with(imgView)
                .load(item)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(imgView)
            // The index number is visible only on empty slots.
            if (item.equals("")) {
                helper.setVisible(R.id.snapshot_index, true)
            } else {
                helper.setVisible(R.id.snapshot_index, false)
            }
        }
        helper.setText(R.id.snapshot_index, (helper.layoutPosition + 1).toString())
    }
}
