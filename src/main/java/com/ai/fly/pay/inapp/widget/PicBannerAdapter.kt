/*
 * Binds each Pic in the exit dialog's banner into a one-layout page, loading its cover through
 * ImageLoader2 with a default placeholder and setting its title text.
 */
package com.ai.fly.pay.inapp.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.pay.R
import com.obdelia.webview.util.ImageLoader2
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class PicBannerAdapter(val context: Context?) : BaseBannerAdapter<Pic>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.pay_exit_dialog_pic_item
    }

    override fun bindData(holder: BaseViewHolder<Pic>?, data: Pic?, position: Int, pageSize: Int) {
        val coverIv: ImageView? = holder?.findViewById(R.id.coverIv)
        // A null holder or null data passes null along to the loader instead of skipping the load.
        ImageLoader2.with(context).load(coverIv, data?.getCover(), R.drawable.default_cover_bg_no_corner)
        val titleTv: TextView? = holder?.findViewById(R.id.titleTv)
        titleTv?.let {
            it.text = data?.getTitle()
        }
    }

}
