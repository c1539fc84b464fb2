/*
 * Presents a full-width bottom sheet, 148 dp tall, with three Facebook share targets. Tapping one
 * passes the matching FBShareType to the shareClick callback and then closes the sheet.
 */
package com.ai.fly.biz.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ai.fly.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dralavo.commonutil.util.DisplayUtil

class FBShareDialog @JvmOverloads constructor(
    context: Context,
    private val shareClick: (FBShareType) -> Unit,
    themeId: Int = R.style.com_dialog
) : BottomSheetDialog(context, themeId), View.OnClickListener {

    init {
        setContentView(R.layout.dialog_fb_share)

        window?.attributes?.let { params ->
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = DisplayUtil.dpToPx(148f)
            window?.attributes = params
        }

        bindClickListeners()
    }

    fun bindClickListeners() {
        // The ?. calls skip any target whose view is missing from the layout.
        findViewById<View>(R.id.ll_share_reels)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_share_stories)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_share_feed)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_share_feed -> shareClick.invoke(FBShareType.FEED)
            R.id.ll_share_reels -> shareClick.invoke(FBShareType.REELS)
            R.id.ll_share_stories -> shareClick.invoke(FBShareType.STORIES)
            else -> {
                // 不处理其他视图
            }
        }
        // Runs after every tap handled here, including unmatched views, so the sheet closes once
        // the callback has returned.
        dismiss()
    }
}
