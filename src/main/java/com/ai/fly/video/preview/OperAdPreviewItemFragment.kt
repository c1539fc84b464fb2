/*
 * Shows one operation ad as a page of the video preview. newInstance stores the entry source and
 * the MomentWrap in the arguments. onCreateView inflates the layout, and onViewCreated reads the
 * wrap back, fills the title and cover, and makes the whole page open the ad's jump url on a tap.
 */
package com.ai.fly.video.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.video.R
import com.dralavo.router.UriRouter
import com.obdelia.webview.util.ImageLoader2

/**
 * A preview page for an operation ad (iWrapType 1, tOperAd.iType 2): its cover and title; a tap
 * opens the ad's jump url.
 */
class OperAdPreviewItemFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.moment_oper_ad_preview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the arguments hold no wrap, or the wrap has no tOperAd, the page stays as inflated,
        // with no title, cover or click handler.
        val operAd = (arguments?.getSerializable("key_moment_wrap") as MomentWrap?)?.tOperAd ?: return
        view.findViewById<TextView>(R.id.operAdTitleTv).text = operAd.sTitle
        ImageLoader2.with(this).load(view.findViewById<ImageView>(R.id.operAdCoverIv), operAd.sCoverUrl)
        view.setOnClickListener { UriRouter.tryNavigate(context, operAd.sJumpUrl) }
    }

    companion object {
        fun newInstance(enterFrom: String, momentWrap: MomentWrap): OperAdPreviewItemFragment {
            return OperAdPreviewItemFragment().apply {
                arguments = Bundle().apply {
                    putString("key_enter_source", enterFrom)
                    putSerializable("key_moment_wrap", momentWrap)
                }
            }
        }
    }
}
