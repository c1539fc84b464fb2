/*
 * Binds each effect category row to its name and its icon, loading the icon with Glide.
 */
package com.ai.material.pro.ui.panel

import android.widget.ImageView
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.util.PlaceholderColorUtil
import com.ai.material.proeditor.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProEffectCategoryAdapter :
    BaseQuickAdapter<EffectCategory, BaseViewHolder>(R.layout.material_pro_item_effect_category) {

    private fun setIcon(helper: BaseViewHolder, item: EffectCategory?) {
        val iconIv = helper.getView<ImageView>(R.id.cateIv)
        val icon = item?.icon
        // With no icon, the view is cleared in Glide and emptied, so a recycled row neither keeps
        // the previous category's image nor receives its pending load.
        if (icon.isNullOrEmpty()) {
            Glide.with(iconIv).clear(iconIv)
            iconIv.setImageBitmap(null)
            return
        }
        // A random placeholder colour is picked on every bind.
        Glide.with(iconIv)
            .load(icon)
            .placeholder(PlaceholderColorUtil.getColorResByRandom())
            .into(iconIv)
    }

    override fun convert(helper: BaseViewHolder, item: EffectCategory?) {
        helper.setText(R.id.cateNameTv, item?.name)
        setIcon(helper, item)
    }

}
