/*
 * Shows moments as grid cells. Each cover is sized to the same fixed height as the material-record
 * grid and loaded from the moment's video cover URL with a random placeholder color.
 */
package com.ai.fly.user.homepage.adapter

import android.widget.ImageView
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.user.R
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2

class UserVideoAdapter(from: String) :
    BaseQuickAdapter<MomentWrap, BaseViewHolder>(R.layout.user_video_grid_item) {
    /**
     * Same formula as UserMaterialRecordAdapter, so cells in both grids get equal heights.
     */
    private var coverHeight =
        (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(4f)) / 3 * 168 / 119

    override fun convert(helper: BaseViewHolder, item: MomentWrap?) {

        val coverIv = helper.getView<ImageView>(R.id.video_cover_iv)

        // 调整高度
        coverIv?.layoutParams?.let {
            it.height = coverHeight
        }

        // 封面
        ImageLoader2.with(mContext).load(
            coverIv, item?.tVideo?.sCoverUrl,
            PlaceholderColors.randomPlaceholderColor()
        )
    }
}
