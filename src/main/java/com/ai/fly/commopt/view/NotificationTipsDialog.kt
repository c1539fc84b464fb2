/*
 * Wraps an Android Dialog with a close icon and an OK button, sized to the screen width like the
 * app install dialog. The constructor inflates the layout, sizes the window and wires both views
 * to this class, and setClickListener must be called before any tap. Close reports BUTTON_NEGATIVE
 * and OK reports BUTTON_POSITIVE. Neither dismisses the dialog, so the listener has to do it
 * through the DialogInterface it receives.
 */
package com.ai.fly.commopt.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.commopt.R
import com.ai.fly.view.DialogProvider
import com.dralavo.commonutil.util.ClickUtil

class NotificationTipsDialog(context: Activity) : DialogProvider, View.OnClickListener {
    private val context: Activity = context
    private val dialog: Dialog = Dialog(context, R.style.bi_dialog)

    private lateinit var closeIv: ImageView
    private lateinit var notificationOkView: TextView

    /**
     * Unset until setClickListener is called; a tap before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: DialogInterface.OnClickListener

    init {
        dialog.setContentView(R.layout.bi_notification_tips_dialog_layout)

        val configuration = context.resources?.configuration
        val isLandscape =
            (configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE) == Configuration.ORIENTATION_LANDSCAPE

        val dm = DisplayMetrics()
        dialog.window?.windowManager?.defaultDisplay?.getMetrics(dm)

        val lp: WindowManager.LayoutParams? = dialog.window?.attributes
        // Half the screen width in landscape and 83% in portrait, with a missing configuration
        // counting as landscape, e.g. 1080 px in portrait gives 896 px.
        lp?.width = ((if (isLandscape) 0.5 else 0.83) * dm.widthPixels).toInt()
        dialog.window?.attributes = lp
        dialog.setCanceledOnTouchOutside(false)

        findViews()

        bindClickListeners()
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    private fun bindClickListeners() {
        closeIv.setOnClickListener(this)
        notificationOkView.setOnClickListener(this)
    }

    private fun findViews() {
        closeIv = dialog.findViewById(R.id.closeIv)
        notificationOkView = dialog.findViewById(R.id.notificationOk)
    }

    fun setClickListener(listener: DialogInterface.OnClickListener): NotificationTipsDialog {
        clickListener = listener
        return this
    }

    fun show() {
        // Skips showing once the activity is destroyed.
        if (context is Activity && context.isDestroyed) return
        dialog.show()
    }

    override fun onClick(view: View?) {
        // Taps flagged by ClickUtil.isFastClick are dropped before dispatch.
        if (view != null && ClickUtil.isFastClick(view)) {
            return
        }
        when (view?.id) {
            R.id.closeIv -> {
                clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            R.id.notificationOk -> {
                clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }
}
