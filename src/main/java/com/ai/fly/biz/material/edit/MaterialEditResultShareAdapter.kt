/*
 * Binds share-channel names to icons in a horizontal list. "Other" is always enabled. Each app
 * channel is enabled only if its package is installed, so a missing app shows its disabled
 * selector state. Spacing is computed once from the screen width. The first item gets a 12dp left
 * margin and the last a 12dp right margin.
 */
package com.ai.fly.biz.material.edit

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.R
import com.ai.fly.share.TikTokShareUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil

internal class MaterialEditResultShareAdapter(context: Context?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.material_edit_result_share_item) {

    /**
     * The context must be a non-null Activity; a null or non-Activity context makes construction
     * throw.
     */
    private var activity: Activity? = context as Activity

    /**
     * Spreads the width left after 5.6 icons of 48dp and a 12dp edge over 5 gaps. Example: width
     * 1080px at density 3 gives (1080 − 806.4 − 36) / 5 = 47.52, truncated to 47px.
     */
    private val itemSpacing = ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(
        48.0f
    ) * 5.6f - DisplayUtil.dpToPx(12.0f)) / 5).toInt()

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.let {
            // indexOf returns the first match, so duplicate names all take the first one's
            // position and its edge margins.
            val position = data.indexOf(item)
            val instance = helper.getView<ImageView>(R.id.share_iv)
            val shareFl = helper.getView<View>(R.id.shareFl)

            val lp = shareFl.layoutParams as? RecyclerView.LayoutParams
            // A name outside these cases keeps whatever icon, enabled state and right margin the
            // recycled view had.
            when (item) {
                "Other" -> {
                    instance.isEnabled = true
                    instance.setImageResource(R.drawable.vw_others_selector)
                    lp?.rightMargin = itemSpacing
                }
                "Tiktok" -> {
                    instance.isEnabled = TikTokShareUtils.isTikTokInstalled(activity)
                    instance.setImageResource(R.drawable.vw_tiktok_selector)
                    lp?.rightMargin = itemSpacing
                }
                "Facebook" -> {
                    instance.isEnabled =
                        AppUtil.isPackageInstalled("com.facebook.katana", 16384)
                    instance.setImageResource(R.drawable.vw_facebook_selector)
                    lp?.rightMargin = itemSpacing
                }
                "Messenger" -> {
                    instance.isEnabled =
                        AppUtil.isPackageInstalled("com.facebook.orca", 16384)
                    instance.setImageResource(R.drawable.vw_messenger_selector)
                    lp?.rightMargin = itemSpacing
                }
                "WhatsApp" -> {
                    instance.isEnabled =
                        AppUtil.isPackageInstalled("com.whatsapp", 16384)
                    instance.setImageResource(R.drawable.vw_whatsapp_selector)
                    lp?.rightMargin = itemSpacing
                }
                "Instagram" -> {
                    instance.isEnabled =
                        AppUtil.isPackageInstalled("com.instagram.android", 16384)
                    instance.setImageResource(R.drawable.vw_instagram_selector)
                    lp?.rightMargin = itemSpacing
                }
            }
            // The left margin is reset to 0 for non-first items because holders are recycled and
            // may carry the first item's margin.
            if (position == 0) {
                lp?.leftMargin = DisplayUtil.dpToPx(12.0f)
            } else {
                lp?.leftMargin = 0
            }
            // This runs after the when block, so the last item's 12dp edge overrides the shared
            // itemSpacing.
            if (position == data.size - 1) {
                lp?.rightMargin = DisplayUtil.dpToPx(12.0f)
            }
            // The params are assigned back so the changed margins trigger a new layout.
            lp?.let { shareFl.layoutParams = it }
            // Taps on the whole share cell are reported through the adapter's item-child click
            // listener.
            helper.addOnClickListener(R.id.shareFl)
        }
    }
}
