/*
 * Binds MaterialBanner items to a banner view. Each item is shown as a full-size ImageView whose
 * img is loaded through ImageLoader2, tied to the given fragment.
 */
package com.ai.fly.material.home.banner

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ai.fly.material.home.bean.MaterialBanner
import com.obdelia.webview.util.ImageLoader2
import com.youth.banner.adapter.BannerAdapter

class BannerImgAdapter(val fragment: Fragment, datas: List<MaterialBanner>): BannerAdapter<MaterialBanner, BannerImgHolder>(datas) {

    override fun onBindView(holder: BannerImgHolder?, data: MaterialBanner?, position: Int, size: Int) {
        // Skips loading while the fragment is not added, because the loader is bound to that
        // fragment.
        if (fragment.isAdded) {
            ImageLoader2.with(fragment).load(holder?.mImageView, data?.img)
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImgHolder {
        // A null parent throws here.
        val context = parent!!.context
        val imageView = ImageView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.layoutParams = layoutParams
        return BannerImgHolder(imageView)
    }
}
