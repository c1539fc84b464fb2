/*
 * Fills an ad-slot page of the material preview pager with a native ad. initView reads the native
 * unit id from the ad config and passes it with the container to loadNativeAd. That builds a
 * loader, attaches its view and starts loading; pause, resume and destroy are then forwarded to
 * the loader.
 */
package com.ai.fly.biz.material.edit.preview

import android.os.Bundle
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseFragment
import com.dralavo.commonutil.util.DisplayUtil
import ad.service.AdServiceHolder
import app.ads.AdIdConfig
import app.ads2.BannerAdLoader

class MaterialPreviewADItemFragment : BizBaseFragment() {
    var adLoader: BannerAdLoader? = null
    private val ID =  R.layout.material_edit_preview_ad_item_fragment

    override fun getRootLayoutId(): Int {
        return ID
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val admobIds = AdIdConfig.getAdmobIds()
        loadNativeAd(admobIds?.materialSwipeNativeAdId,
            requireView().findViewById<CardView>(R.id.adContainerView)
        )
    }

    private fun loadNativeAd(adunitId: String?, adContainer: CardView?) {
        val admobIds = AdIdConfig.getAdmobIds()
        // Nothing is loaded or cleared if the config or unit id is missing or empty, so the
        // container stays as inflated.
        if(admobIds == null || adunitId == null || adunitId.isEmpty()) return
        // Clearing the container and destroying any earlier loader keeps a second call from
        // stacking views or keeping two loaders alive.
        adContainer?.removeAllViews()
        adLoader?.destroy()
        adLoader = AdServiceHolder.getInstance().getAdService()?.createFlowNativeUnifiedViewLoader()
        val width = DisplayUtil.getScreenWidth()
        // Uses the same 0.5604396 ratio as the pager's item width; on a 1080 px screen the height
        // is 605 px.
        val adHeight = (width*0.5604396f).toInt()
        adContainer?.setBackgroundResource(R.drawable.material_preview_load_bg)
        // If no ad service exists, adLoader is null and the container shows only its loading
        // background.
        val adView = adLoader?.createAdView(requireContext(), adHeight, width, adunitId)
        adView?.let {
            adView.layoutParams = FrameLayout.LayoutParams(adHeight, width)
            adContainer?.addView(adView)
        }
        adLoader?.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released when the fragment is destroyed; a recreated view instead replaces the loader
        // through loadNativeAd.
        adLoader?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adLoader?.pause()
    }

    override fun onResume() {
        super.onResume()
        adLoader?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(): MaterialPreviewADItemFragment {
            // Carries an empty argument bundle because the unit id is read from config when the
            // view is created.
            val args = Bundle()
            val fragment = MaterialPreviewADItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
