/*
 * Pops up crop and replace actions just above an anchor view, and the constructor shows it at
 * once. Each action calls clickListener and then dismisses the popup. clickListener is read at
 * click time, so it may be assigned after construction.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.interfaces.VeServices

class ImagePopWindow(context: Context?, v: View) : PopupWindow(context) {

    var clickListener: OnImageActionListener? = null

    init {
        val view =
            VeServices.getInstance().getInflater(context)
                .inflate(R.layout.video_editor_img_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        val tvCrop: View = view.findViewById(R.id.pop_window_crop)
        val tvReplace: View = view.findViewById(R.id.pop_window_replace)
        tvCrop.setOnClickListener {
            clickListener?.onCrop()
            this.dismiss()
        }
        tvReplace.setOnClickListener {
            clickListener?.onReplace()
            this.dismiss()
        }
        // Measuring with no limits gives the popup's natural size before it is shown. With the
        // anchor at x 100 and 40 wide and a 120-wide popup, x is 100 - (60 - 20) = 60, which
        // centres both, and y puts the popup's bottom on the anchor's top.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        showAtLocation(
            v,
            Gravity.NO_GRAVITY,
            location[0] - (view.measuredWidth / 2 - v.width / 2),
            location[1] - view.measuredHeight
        )
    }

    interface OnImageActionListener {
        fun onCrop()
        fun onReplace()
    }
}
