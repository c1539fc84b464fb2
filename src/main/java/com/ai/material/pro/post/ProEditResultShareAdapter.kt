/*
 * Binds each share-target name to a horizontal item. It picks the icon selector, enables the icon
 * only when the matching app is reported installed, and sets the item's horizontal margins. The
 * spacing is computed once per adapter from the screen width. The first and last positions take a
 * 12dp outer margin instead. Clicks on the item frame are registered as child clicks, so they
 * reach the item-child listener that ProEditResultShareHelper sets on this adapter.
 */
package com.ai.material.pro.post

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.share.TikTokShareUtils
import com.ai.material.proeditorimpl.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil

class ProEditResultShareAdapter(context: Context?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pro_result_share_item) {

    var activity: Activity? = null

    /**
     * Fits about 5.6 icons of 48dp after a 12dp lead. For example, a width of 1080 with 48dp=144px
     * and 12dp=36px gives (1080-806.4-36)/5 = 47.52, truncated to 47.
     */
    val margin = ((DisplayUtil.getScreenWidth() -
            DisplayUtil.dpToPx(48f) * 5.6f -
            DisplayUtil.dpToPx(12f)) / 5).toInt()

    init {
        // The context must be an Activity; a null or non-Activity Context makes this cast throw.
        activity = context as Activity
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        item ?: return
        // indexOf returns the first equal name, so every duplicate name takes the first copy's
        // position.
        val pos = data.indexOf(item)
        val ivShare = helper.getView<ImageView>(R.id.share_iv)

        val vShareFl = helper.getView<View>(R.id.shareFl)
        val lp = vShareFl.layoutParams as? RecyclerView.LayoutParams
        // A name that matches no branch keeps the icon, enabled state and right margin the
        // recycled view last had.
        when (item) {
            "Facebook" -> {
                ivShare.isEnabled = AppUtil.isPackageInstalled("com.facebook.katana", 16384)
                ivShare.setImageResource(R.drawable.vw_facebook_selector)
                lp?.apply {
                    this.rightMargin = margin
                }

            }
            "Instagram" -> {
                ivShare.isEnabled = AppUtil.isPackageInstalled("com.instagram.android", 16384)
                ivShare.setImageResource(R.drawable.vw_instagram_selector)
                lp?.apply {
                    this.rightMargin = margin
                }
            }
            "Messenger" -> {
                ivShare.isEnabled = AppUtil.isPackageInstalled("com.facebook.orca", 16384)
                ivShare.setImageResource(R.drawable.vw_messenger_selector)
                lp?.apply {
                    this.rightMargin = margin
                }
            }
            "WhatsApp" -> {
                ivShare.isEnabled = AppUtil.isPackageInstalled("com.whatsapp", 16384)
                ivShare.setImageResource(R.drawable.vw_whatsapp_selector)
                lp?.apply {
                    this.rightMargin = margin
                }
            }
            "Tiktok" -> {
                ivShare.isEnabled = TikTokShareUtils.isTikTokInstalled(activity)
                ivShare.setImageResource(R.drawable.vw_tiktok_selector)
                lp?.apply {
                    this.rightMargin = margin
                }
            }
            "Other" -> {
                ivShare.isEnabled = true
                ivShare.setImageResource(R.drawable.vw_others_selector)
                lp?.apply {
                    this.rightMargin = margin
                }
            }
        }
        if (pos == 0) {
            lp?.apply {
                this.leftMargin = DisplayUtil.dpToPx(12f).toInt()
            }
        } else {
            lp?.apply {
                this.leftMargin = 0
            }
        }
        // This runs after the branch above, so the last item's 12dp replaces the spacing; a single
        // item gets 12dp on both sides.
        if (pos == (data.size - 1)) {
            lp?.apply {
                this.rightMargin = DisplayUtil.dpToPx(12f).toInt()
            }
        }
        // Reassigning the changed params makes the view lay out again with them.
        lp?.let {
            vShareFl.setLayoutParams(it)
        }

        helper.addOnClickListener(R.id.shareFl)
    }

}
