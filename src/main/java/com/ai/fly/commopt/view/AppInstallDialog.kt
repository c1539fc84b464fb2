/*
 * Wraps an Android Dialog showing an app icon, title, description and install and cancel buttons,
 * sized to the screen width. The constructor inflates the layout, sizes the window, looks up the
 * views and wires both buttons to this class. The fluent setters then fill in content and should
 * run before show. Button taps are reported to the listener as BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * with the inner Dialog as the DialogInterface.
 */
package com.ai.fly.commopt.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ai.fly.commopt.R
import com.ai.fly.view.DialogProvider
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.dralavo.commonutil.util.ClickUtil
import com.obdelia.webview.util.ImageLoader2

class AppInstallDialog(context: Activity) : DialogProvider, View.OnClickListener {
    private val context: Activity? = context
    private val dialog: Dialog = Dialog(context, R.style.bi_dialog)

    private lateinit var appIconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var installButtonView: TextView
    private lateinit var cancelButtonView: TextView

    /**
     * Must be set through setClickListener before any button is tapped; otherwise onClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: DialogInterface.OnClickListener

    init {
        dialog.setContentView(R.layout.bi_app_install_dialog_layout)

        val configuration = context.resources?.configuration
        // A missing configuration is treated as landscape.
        val isLandscape =
            (configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE) == Configuration.ORIENTATION_LANDSCAPE

        val dm = DisplayMetrics()
        dialog.window?.windowManager?.defaultDisplay?.getMetrics(dm)

        val lp: WindowManager.LayoutParams? = dialog.window?.attributes
        // Width is half the screen in landscape and 80% in portrait, e.g. 1080 px in portrait
        // gives 864 px.
        lp?.width = ((if (isLandscape) 0.5 else 0.8) * dm.widthPixels).toInt()
        dialog.window?.attributes = lp
        // Touches outside the window do not close it.
        dialog.setCanceledOnTouchOutside(false)

        // Views must be found before listeners are bound, since bindClickListeners dereferences
        // the lateinit fields.
        findViews()

        bindClickListeners()
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun bindClickListeners() {
        installButtonView.setOnClickListener(this)
        cancelButtonView.setOnClickListener(this)
    }

    private fun findViews() {
        installButtonView = dialog.findViewById(R.id.installButtonTv)
        cancelButtonView = dialog.findViewById(R.id.cancelButtonTv)
        titleView = dialog.findViewById(R.id.titleTv)
        descView = dialog.findViewById(R.id.descTv)
        appIconView = dialog.findViewById(R.id.appIconIv)
    }

    fun setDesc(desc: String?): AppInstallDialog {
        // Null or empty text leaves whatever the layout provides.
        if (!TextUtils.isEmpty(desc))
            descView.text = desc
        return this
    }

    fun setAppIcon(url: String?): AppInstallDialog {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.with(context).load(
                appIconView,
                url,
                R.drawable.default_cover_bg,
                CenterInside()
            )
        }
        return this
    }

    fun setClickListener(listener: DialogInterface.OnClickListener): AppInstallDialog {
        clickListener = listener
        return this
    }

    fun setTitle(title: String?): AppInstallDialog {
        if (!TextUtils.isEmpty(title))
            titleView.text = title
        return this
    }

    fun show() {
        // Showing on a destroyed activity is skipped.
        if (context == null || context.isDestroyed) return
        dialog.show()
    }

    override fun onClick(view: View?) {
        // Taps that ClickUtil.isFastClick flags are dropped.
        if (view != null && ClickUtil.isFastClick(view)) {
            return
        }
        when (view?.id) {
            R.id.installButtonTv -> {
                // Install does not dismiss here, so the listener decides; cancel dismisses after
                // notifying it.
                clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            R.id.cancelButtonTv -> {
                clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                dismiss()
            }
        }
    }
}
