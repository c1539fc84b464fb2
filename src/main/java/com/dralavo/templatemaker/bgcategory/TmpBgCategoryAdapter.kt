package com.dralavo.templatemaker.bgcategory

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.utils.PlaceholderColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.IVideoData
import com.obdelia.webview.util.ImageLoader2

/**
 * The grid of background videos: each cell shows the cover and a "make" button; both are
 * reported as child clicks (R.id.coverIv previews, R.id.makeTv makes).
 */
class TmpBgCategoryAdapter(val context: Context?) :
    BaseQuickAdapter<IVideoData, BaseViewHolder>(R.layout.tmp_bg_category_list_item) {

    /** Two columns, covers at the collection grid's aspect. */
    val layoutParam: RecyclerView.LayoutParams by lazy {
        val w = (DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(2f)) / 2
        val h = w * 1.43
        RecyclerView.LayoutParams(w, h.toInt())
    }

    override fun convert(helper: BaseViewHolder, item: IVideoData?) {
        helper.itemView.layoutParams = RecyclerView.LayoutParams(layoutParam)
        ImageLoader2.with(context)
            .load(helper.getView<ImageView>(R.id.coverIv), item?.cover(), PlaceholderColors.randomPlaceholderColor())
        helper.setText(R.id.titleTv, item?.title())
        helper.addOnClickListener(R.id.makeTv)
        helper.addOnClickListener(R.id.coverIv)
    }
}
