/*
 * Shows a transparent-background popup with crop and replace buttons centered above an anchor
 * view, and reports the tapped action to a PopupCallback along with the caller's tag. The
 * constructor inflates and measures the content once, so show() can use its measured size before
 * the window is displayed. show() is the entry point: it stores the tag and calls the superclass
 * showAtLocation directly, while the overridden show methods throw after showing. Either button
 * reports to the listener first and then dismisses the window.
 */
package com.ai.material.videoeditor3.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.ai.material.videoeditor3.R
import com.yy.bi.videoeditor.interfaces.VeServices

/**
 * 支持点击更换或者编辑中间层图片
 */
class ImagePopupWindow(context: Context?) : PopupWindow(context) {

    /**
     * Overwritten by each show() call, defaulting to null, and handed back unchanged to onCrop and
     * onReplace.
     */
    var tag: Any? = null

    init {
        // 创建 PopupWindow 的视图
        val inflater = VeServices.getInstance().getInflater(context)
        val popupView = inflater.inflate(
            R.layout.video_editor_3_img_pop_window,
            null,
            false
        )

        // 设置 PopupWindow 的属性
        contentView = popupView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true

        // 设置背景，以便能够检测到外部点击事件
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 获取 PopupWindow 视图中的按钮控件
        val cropBtn: View = popupView.findViewById(R.id.pop_window_crop)
        val replaceBtn: View = popupView.findViewById(R.id.pop_window_replace)

        // 设置按钮点击事件
        cropBtn.setOnClickListener {
            onClickListener?.onCrop(tag)
            dismiss()
        }
        replaceBtn.setOnClickListener {
            onClickListener?.onReplace(tag)
            dismiss()
        }

        // 设置 PopupWindow 的大小和位置
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }


    var onClickListener: PopupCallback? = null
    public interface PopupCallback {
        fun onReplace(tag: Any?)
        fun onCrop(tag: Any?)
    }

    fun show(anchorView: View, tag: Any? = null) {
        this.tag = tag
        val popupView = contentView

        // 将 PopupWindow 显示在指定的 View 上方
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Centers the popup on the anchor, e.g. anchor at screen x 100 with width 60 and a popup
        // 200 wide gives x = 100 - (100 - 30) = 30.
        val x =
            location[0] - (popupView.measuredWidth / 2 - anchorView.width / 2) // 将 PopupWindow 显示在 View 中心
        // Puts the popup's bottom edge on the anchor's top edge; near screen edges x or y can come
        // out negative.
        val y = location[1] - popupView.measuredHeight
        // Calls the superclass directly, which skips the overridden showAtLocation that throws.
        super.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        // The superclass has already shown the window by the time this exception is raised.
        throw Exception("使用 show() 方法替换")
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        throw Exception("使用 show() 方法替换")
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        throw Exception("使用 show() 方法替换")
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        throw Exception("使用 show() 方法替换")
    }
}
