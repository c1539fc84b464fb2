/*
 * Offers a video option and an unlock option for removing a watermark, plus a close icon. Each
 * call to show first refreshes the video option from WatermarkAdHandle's remaining free uses, then
 * displays the dialog. Taps on the two options go to one listener, as BUTTON_NEGATIVE for the
 * video option and BUTTON_POSITIVE for unlocking. Only the close icon dismisses the dialog here.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.R
import com.ai.fly.biz.material.edit.localvideoedit.ad.WatermarkAdHandle

/**
 * 去水印弹框
 */
class WatermarkDelDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.WatermarkDialogTheme) :
    Dialog(context, theme), View.OnClickListener {

    private var btnClickListener: DialogInterface.OnClickListener? = null

    init {
        setContentView(R.layout.dialog_watermark_del)
        // Writing the attributes back makes the window apply the full width.
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = window?.attributes

        findViewById<View>(R.id.videoBgView).setOnClickListener(this)
        findViewById<View>(R.id.unlockProBgView).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            findViewById<View>(R.id.videoBgView) -> {
                btnClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)

            }
            findViewById<View>(R.id.unlockProBgView) -> {
                btnClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            }
            findViewById<ImageView>(R.id.closeIv) -> {
                dismiss()
            }
        }
    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }

    override fun show() {
        val hasFreeTimes = WatermarkAdHandle.hasFreeTimes()
        // The disabled background only changes the look; the click listener stays attached, so
        // taps still reach the listener.
        findViewById<View>(R.id.videoBgView).setBackgroundResource(if (hasFreeTimes) R.drawable.btn_selector_corners_23 else R.drawable.watermark_del_disable)

        val times = WatermarkAdHandle.getRemainingFreeTimes()
        // A count of 3 shows "3 times remain"; zero or less shows the try-tomorrow message.
        val videoSubText = if (times > 0) "$times times remain" else "Please try again tomorrow"
        findViewById<TextView>(R.id.videoSubTv).text = videoSubText

        // The views are updated before super.show, so the dialog opens with the current count.
        super.show()
    }

}
