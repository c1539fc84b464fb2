/*
 * Shows a themed dialog with negative and positive buttons and reports taps to a single
 * DialogInterface.OnClickListener. Its root is sized to 80% of the screen width, for example 864
 * px on a 1080 px screen.
 */
package com.yy.bi.videoeditor.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.common.R

class WatchAdsDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.VideoEditorTheme_ProActionDialogTheme
) : Dialog(context, themeResId), View.OnClickListener {
    private var rootLl: View? = null
    private var negativeTv: View? = null
    private var positiveTv: TextView? = null
    private var btnClickListener: DialogInterface.OnClickListener? = null

    init {
        // Views are looked up right after setContentView in init, so they exist as soon as the
        // dialog is constructed.
        setContentView(R.layout.video_editor_dialog_watch_ads)
        rootLl = findViewById(R.id.rootLl)
        negativeTv = findViewById(R.id.negativeTv)
        positiveTv = findViewById(R.id.positiveTv)
        rootLl?.layoutParams = FrameLayout.LayoutParams((DisplayUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        negativeTv?.setOnClickListener(this)
        positiveTv?.setOnClickListener(this)
    }

    /**
     * Taps are only reported: the dialog stays open unless the listener dismisses it, and taps do
     * nothing until setBtnClickListener has been called.
     */
    override fun onClick(v: View) {
        if (v == negativeTv) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (v == positiveTv) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }
}
