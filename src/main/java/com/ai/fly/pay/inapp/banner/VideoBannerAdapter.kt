/*
 * Binds each Video to a banner page built from pay_banner_layout. When the page view is a
 * BannerVideoView, it gets a full-size, centre-cropped cover image loaded from the video's cover
 * URL.
 */
package com.ai.fly.pay.inapp.banner

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ai.fly.pay.R
import com.obdelia.webview.util.ImageLoader2
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class VideoBannerAdapter(private val context: Context?) : BaseBannerAdapter<Video>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.pay_banner_layout
    }

    override fun bindData(holder: BaseViewHolder<Video>?, data: Video?, position: Int, pageSize: Int) {
        val view = holder?.itemView
        // Pages of any other view type get no cover.
        if(view is BannerVideoView) {
            view.addCoverView(createCoverView(data?.cover))
        }
    }

    private fun createCoverView(coverUrl:String?) : ImageView{
        val coverView = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        coverView.layoutParams = layoutParams
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        // A null cover URL leaves the image view empty; otherwise the URL is loaded with
        // R.color.black passed along.
        coverUrl?.let {
            ImageLoader2.with(context).load(coverView, it, R.color.black)
        }
        return coverView

    }


}
