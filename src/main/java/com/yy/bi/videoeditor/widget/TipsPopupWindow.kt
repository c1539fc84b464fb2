/*
 * Displays a text tip centred above an anchor view. Unlike the other popups it is built without
 * being shown, and show(view, text) places it.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.yy.bi.videoeditor.R

class TipsPopupWindow(context: Context) : PopupWindow(context) {
    private val tipsTextView: TextView

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.video_editor_popup_tips, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        tipsTextView = contentView.findViewById<View>(R.id.tips_text) as TextView

        // With a transparent background set, a touch outside the popup dismisses it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun show(view: View, text: String) {
        tipsTextView.text = text
        // Measuring after the text is set makes the size, and so the centring and the height
        // offset above the anchor, match the new text.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            location[0] - (contentView.measuredWidth / 2 - view.width / 2),
            location[1] - contentView.measuredHeight
        )
    }
}
