/*
 * Presents a full-width bottom sheet, 148 dp tall, with Instagram share targets for feed, stories
 * and chat. A tap hands the matching InsShareType to shareClick, then closes the sheet.
 */
package com.ai.fly.biz.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ai.fly.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dralavo.commonutil.util.DisplayUtil

class InsShareDialog @JvmOverloads constructor(
    context: Context,
    private val shareClick: (InsShareType) -> Unit,
    themeId: Int = R.style.com_dialog
) : BottomSheetDialog(context, themeId), View.OnClickListener {

    init {
        setContentView(R.layout.dialog_ins_share)

        window?.attributes?.let { params ->
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // dpToPx converts the fixed height to pixels. The attributes are then reassigned so
            // the window applies the new size.
            params.height = DisplayUtil.dpToPx(148f)
            window?.attributes = params
        }

        bindClickListeners()
    }

    fun bindClickListeners() {
        findViewById<View>(R.id.ll_share_feed)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_share_stories)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_share_chat)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_share_chat -> shareClick.invoke(InsShareType.CHAT)
            // Matches ll_share_feed, the view the feed option is bound to.
            R.id.ll_share_feed -> shareClick.invoke(InsShareType.FEED)
            R.id.ll_share_stories -> shareClick.invoke(InsShareType.STORIES)
            else -> {
                // 不处理其他视图
            }
        }
        // Closes the sheet on every click, after the callback, whether or not a share target
        // matched.
        dismiss()
    }
}
