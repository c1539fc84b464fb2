/*
 * Binds share-target names to icon items. Each name picks a selector drawable, and the icon is
 * enabled only when the matching package is installed, while "Other" is always enabled.
 * itemSpacing is worked out once in init from the screen width. convert applies it as each item's
 * right margin, gives the first item a 12dp left margin and gives the last item a 12dp right
 * margin. Clicks on shareFl are registered as child clicks of the adapter.
 */
package com.dralavo.templatemaker.post

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.share.TikTokShareUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.templatemaker.R

class CustomTmpResultShareAdapter(context: Context?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.cutom_tmp_result_share_item) {

    private val itemSpacing: Int

    var activity: Activity? = null


    init {
        // The context must be an Activity: any other context, or null, makes this cast throw.
        activity = context as Activity
        val width = DisplayUtil.getScreenWidth().toFloat()
        val itemWidth = DisplayUtil.dpToPx(48f) * 5.6f
        // The space left beside 5.6 icons of 48dp and a 12dp edge is split into five. At 1080px
        // and density 3: 48dp is 144, times 5.6 is 806.4; (1080 − 806.4 − 36) / 5 = 47.52,
        // truncated to 47.
        itemSpacing = ((width - itemWidth - DisplayUtil.dpToPx(12f)) / 5).toInt()
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.run {
            // indexOf returns the first match, so a duplicate name gets the margins of the first
            // item with that name.
            val position = this@CustomTmpResultShareAdapter.data.indexOf(item)
            val iv = helper.getView<ImageView>(R.id.share_iv)
            val fl = helper.getView<View>(R.id.shareFl)
            val params = fl.layoutParams
            // Margins change only when the params are RecyclerView.LayoutParams; otherwise this is
            // null and every margin write below is skipped.
            val layoutParams: ViewGroup.MarginLayoutParams? = if (params is RecyclerView.LayoutParams) {
                params
            } else {
                null
            }

            // An unknown name leaves the icon, enabled state and right margin that the recycled
            // view already had.
            when (this) {
                "Tiktok" -> {
                    iv.isEnabled = TikTokShareUtils.isTikTokInstalled(activity)
                    iv.setImageResource(R.drawable.vw_tiktok_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
                "WhatsApp" -> {
                    iv.isEnabled = AppUtil.isPackageInstalled("com.whatsapp", 16384)
                    iv.setImageResource(R.drawable.vw_whatsapp_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
                "Facebook" -> {
                    iv.isEnabled = AppUtil.isPackageInstalled("com.facebook.katana", 16384)
                    iv.setImageResource(R.drawable.vw_facebook_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
                "Messenger" -> {
                    iv.isEnabled = AppUtil.isPackageInstalled("com.facebook.orca", 16384)
                    iv.setImageResource(R.drawable.vw_messenger_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
                "Instagram" -> {
                    iv.isEnabled = AppUtil.isPackageInstalled("com.instagram.android", 16384)
                    iv.setImageResource(R.drawable.vw_instagram_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
                "Other" -> {
                    iv.isEnabled = true
                    iv.setImageResource(R.drawable.vw_others_selector)
                    layoutParams?.rightMargin = itemSpacing
                }
            }
            if (position == 0) {
                layoutParams?.leftMargin = DisplayUtil.dpToPx(12f)
            } else {
                // Reset to 0 because view holders are reused, and a holder may have held the first
                // item before.
                layoutParams?.leftMargin = 0
            }

            if (position == this@CustomTmpResultShareAdapter.data.size - 1) {
                // This overrides the spacing set in the when, so the last item ends 12dp from the
                // edge.
                layoutParams?.rightMargin = DisplayUtil.dpToPx(12f)
            }
            layoutParams?.let {
                // The params are assigned back so that the new margins take effect in the layout.
                fl.layoutParams = it
            }
            // Registers shareFl for child clicks, which the item click listener that the share
            // helper sets up can receive.
            helper.addOnClickListener(R.id.shareFl)
        }
    }
}
