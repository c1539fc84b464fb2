/*
 * Shows a one-action popup above an anchor view as soon as it is constructed. Tapping anywhere on
 * its root calls clickListener, if one is set by then, and dismisses the popup. The transparent
 * background and outside touch let a tap elsewhere close it.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.R

class RecordPopWindow(context: Context?, v: View) : PopupWindow(context) {

    var clickListener: OnRecordClickListener? = null

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.video_editor_record_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        val rootView: View = view.findViewById(R.id.pop_window_root)
        rootView.setOnClickListener {
            clickListener?.onRootClick()
            this.dismiss()
        }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        // Centred horizontally on the anchor like the other popups, but lifted a further 6 dp,
        // converted to pixels by DisplayUtil, so a gap separates it from the anchor.
        showAtLocation(
            v,
            Gravity.NO_GRAVITY,
            location[0] - (view.measuredWidth / 2 - v.width / 2),
            location[1] - view.measuredHeight - DisplayUtil.dpToPx(6f)
        )
    }

    interface OnRecordClickListener {
        fun onRootClick()
    }
}
