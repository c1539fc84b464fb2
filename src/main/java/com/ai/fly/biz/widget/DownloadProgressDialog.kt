/*
 * Shows a download progress dialog with a percentage and, when an ad id is given and the user is
 * not a member, a native ad below it. Callers push values through progress, which may be set
 * before the dialog is created; onCreate reapplies the stored value once the layout exists. The ad
 * loader is destroyed on dismiss, and show hides the ad view for members.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.progress.ProgressHolder
import ad.service.AdServiceHolder
import com.ai.fly.R
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.dralavo.commonutil.util.DisplayUtil
import app.ads2.BannerAdLoader
import tv.athena.core.axis.Axis
import java.util.Locale

class DownloadProgressDialog(context: Context, themeId: Int, private var adId: String?) :
    Dialog(context, themeId), DialogInterface.OnDismissListener,
    ProgressHolder {

    /**
     * Theme id 0 lets Dialog fall back to the context's default dialog theme.
     */
    constructor(context: Context, adId: String?) : this(context, 0, adId)

    private var gpAdLoader: BannerAdLoader? = null

    private var targetAdView: View? = null

    override var progress: Int = 0
        set(value) {
            field = value
            findViewById<ProgressBar?>(R.id.circleProgressView)?.progress = value
            // Formats a plain percentage, so 42 shows as "42%". The nullable lookups skip the view
            // update when the views are not found.
            findViewById<TextView?>(R.id.messageTv)?.text = String.format(Locale.getDefault(), "%d%%", value)
        }

    /**
     * 加载广告
     */
    fun loadAd() {
        val service = Axis.getService(LoginService::class.java)
        if (service?.isMember() == true) return
        val indiaCheckService = Axis.getService(IndiaCheckService::class.java)
        if (indiaCheckService?.admobAdLoadDisable() == true) return
        adId?.let { adId ->
            findViewById<FrameLayout>(R.id.adContainerFl).removeAllViews()
            gpAdLoader = AdServiceHolder.getInstance().getAdService()?.createDialogNativeUnifiedAdLoader()
            gpAdLoader?.let {
                // This return leaves loadAd itself, so when no ad view is created the loader's
                // loadAd is not called.
                val adView = it.createAdView(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adId, null) ?: return
                targetAdView = adView
                adView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                findViewById<FrameLayout>(R.id.adContainerFl).addView(adView)
            }
            gpAdLoader?.loadAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress_downlaod)
        findViewById<LinearLayout>(R.id.rootLl).layoutParams = FrameLayout.LayoutParams((DisplayUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        // Reassigns the stored value so the setter pushes it into the freshly inflated views.
        progress = progress
        // The dismiss listener is registered only when an ad id is present, since only then can a
        // loader exist to destroy.
        if (!adId.isNullOrEmpty()) {
            setOnDismissListener(this)
            loadAd()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        gpAdLoader?.destroy()
    }

    override fun show() {
        Axis.getService(LoginService::class.java)?.let {
            if (it.isMember()) {
                // Removes an ad view created by loadAd when the user is a member at the time the
                // dialog is shown.
                targetAdView?.let {
                    it.visibility = View.GONE
                    findViewById<FrameLayout>(R.id.adContainerFl).removeView(it)
                }
            }
        }
        try {
            // Any exception thrown while showing is caught and dropped, so in that case show
            // returns without displaying the dialog.
            super.show()
        } catch (e: Exception) {
        }
    }
}
