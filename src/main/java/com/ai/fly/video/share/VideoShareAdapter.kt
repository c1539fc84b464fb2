/*
 * Shows a horizontal row of share targets, one per name string, each with an icon, a label and an
 * enabled state. For each row, convert first picks the icon, label and enabled state from the
 * name. It then sets the row's side margins by its place in the list, so the first and last rows
 * get wider outer gaps. A row is enabled only when its app is installed, except the catch-all
 * entry, which is always enabled. Clicks are not handled here; the row is registered so that the
 * adapter's child-click listener gets them.
 */
package com.ai.fly.video.share

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.share.TikTokShareUtils
import com.ai.fly.video.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil

class VideoShareAdapter(context: Context?):BaseQuickAdapter<String,BaseViewHolder>(R.layout.video_share_item){

    private val smallMargin: Int = DisplayUtil.dpToPx(7F)
    /**
     * The wide margin is the small one plus 15dp, so 22dp against 7dp.
     */
    private val largeMargin: Int = smallMargin + DisplayUtil.dpToPx(15F)

    var activity : Activity? = context as Activity

    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.let {
            // The position is the first index of an equal string in data, and only the margin
            // choice uses it.
            val position = data.indexOf(item)
            val shareIv: ImageView = helper.getView(R.id.shareIv)
            val shareLl: View = helper.getView(R.id.shareLl)
            val layoutParams = shareLl.layoutParams as? RecyclerView.LayoutParams
            when(item){
                "Instagram" -> {
                    shareIv.isEnabled = AppUtil.isPackageInstalled("com.instagram.android",16384)
                    shareIv.setImageResource(R.drawable.vw_instagram_selector)
                    helper.setText(R.id.shareTv,R.string.str_share_instagram)
                }
                "Facebook" -> {
                    shareIv.isEnabled = AppUtil.isPackageInstalled("com.facebook.katana",16384)
                    shareIv.setImageResource(R.drawable.vw_facebook_selector)
                    helper.setText(R.id.shareTv,R.string.str_share_facebook)
                }
                "WhatsApp" ->{
                    shareIv.isEnabled = AppUtil.isPackageInstalled("com.whatsapp",16384)
                    shareIv.setImageResource(R.drawable.vw_whatsapp_selector)
                    helper.setText(R.id.shareTv,R.string.str_share_whatsapp)
                }
                "Tiktok" -> {
                    shareIv.isEnabled = TikTokShareUtils.isTikTokInstalled(activity)
                    shareIv.setImageResource(R.drawable.vw_tiktok_selector)
                    helper.setText(R.id.shareTv,R.string.share_tiktok)
                }
                "Messenger" -> {
                    shareIv.isEnabled = AppUtil.isPackageInstalled("com.facebook.orca",16384)
                    shareIv.setImageResource(R.drawable.vw_messenger_selector)
                    helper.setText(R.id.shareTv,R.string.share_messenger)
                }
                "Other" -> {
                    shareIv.isEnabled = true
                    shareIv.setImageResource(R.drawable.vw_others_selector)
                    helper.setText(R.id.shareTv,R.string.share_others)
                }
            }
            // Example with three rows: row 0 gets 22dp left and 7dp right, row 1 gets 7dp on each
            // side, and row 2 gets 7dp left and 22dp right. A lone row is both first and last, so
            // it gets 22dp on both sides.
            if (layoutParams != null) {
                if (position == 0) {
                    layoutParams.leftMargin = largeMargin
                    layoutParams.rightMargin = smallMargin

                } else {
                    // Both sides are set again because a recycled row may still carry the wide
                    // margins of a first or last row.
                    layoutParams.rightMargin = smallMargin
                    layoutParams.leftMargin = smallMargin
                }
                if (position == data.size - 1) {
                    layoutParams.rightMargin = largeMargin
                }
                // Assigning the params back makes the view lay out again with the new margins.
                shareLl.layoutParams = layoutParams
            }
            helper.addOnClickListener(R.id.shareLl)
        }

    }
}
