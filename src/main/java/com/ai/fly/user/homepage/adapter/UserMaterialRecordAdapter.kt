/*
 * Shows material records as grid cells. Each cell's cover gets a fixed height, computed once per
 * adapter, and the record's picture is loaded into it with a random placeholder color.
 */
package com.ai.fly.user.homepage.adapter

import android.widget.ImageView
import com.ai.fly.base.wup.VF.MaterRecordWrap
import com.ai.fly.user.R
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2

class UserMaterialRecordAdapter :
    BaseQuickAdapter<MaterRecordWrap, BaseViewHolder>(R.layout.user_material_record_grid_item) {
    /**
     * Takes a third of the screen width minus 4dp and scales it by 168/119 using Int math, which
     * truncates. For example, 1080px wide with 4dp = 12px gives 1068/3 = 356, then 356*168/119 =
     * 502.
     */
    private var coverHeight =
        (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(4f)) / 3 * 168 / 119

    override fun convert(helper: BaseViewHolder, item: MaterRecordWrap?) {

        val coverIv = helper.getView<ImageView>(R.id.video_cover_iv)

        // 调整高度
        coverIv?.layoutParams?.let {
            it.height = coverHeight
        }

        // 封面
        ImageLoader2.with(mContext).load(
            coverIv, item?.sMatPic,
            PlaceholderColors.randomPlaceholderColor()
        )
    }
}
