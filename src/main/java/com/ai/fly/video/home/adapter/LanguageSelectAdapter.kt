/*
 * Binds each language's English and native names into a grid row, and marks the row's layout
 * selected when its adapter position equals the stored position; the starting value of -1 matches
 * no row.
 */
package com.ai.fly.video.home.adapter

import android.widget.LinearLayout
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.video.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LanguageSelectAdapter : BaseQuickAdapter<MultiLangBase, BaseViewHolder>(R.layout.language_select_adapter) {

    // 选中的数据position
    private var mSelectedPosition = -1

    override fun convert(helper: BaseViewHolder, base: MultiLangBase?) {
        helper.setText(R.id.language_eng_tv, base?.sLangEng)
        helper.setText(R.id.language_tv, base?.sLang)

        val linearLayout = helper.getView<LinearLayout>(R.id.item_layout)
        linearLayout?.isSelected = mSelectedPosition == helper.adapterPosition
    }

    /**
     * Only stores the index; rows pick it up on their next bind, so callers must notify the
     * adapter afterwards.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        mSelectedPosition = selectedPosition
    }
}
