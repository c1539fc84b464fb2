/*
 * Builds the exit confirmation dialog and, for users who may see ads, fills its container with a
 * native ad. Button taps are forwarded to the listener from setBtnClickListener as BUTTON_NEGATIVE
 * or BUTTON_POSITIVE. The dialog does not close itself on these taps. It registers itself as its
 * own dismiss listener so the ad loader is destroyed when it closes.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.AdIdConfig
import ad.service.AdServiceHolder
import com.ai.fly.R
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.dralavo.commonutil.util.DisplayUtil
import app.ads2.BannerAdLoader
import tv.athena.core.axis.Axis

class AppExitDialog @JvmOverloads constructor(
    context: Context, themeId: Int = R.style.ProActionDialogTheme
) : Dialog(context, themeId), View.OnClickListener, DialogInterface.OnDismissListener {

    private var btnClickListener: DialogInterface.OnClickListener? = null

    private var gpAdLoader: BannerAdLoader? = null

    init {
        setContentView(R.layout.dialog_app_exit)
        findViewById<LinearLayout>(R.id.rootLl).layoutParams = FrameLayout.LayoutParams((DisplayUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.negativeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.positiveTv).setOnClickListener(this)

        // Dialog holds only one dismiss listener, so a later setOnDismissListener call replaces
        // this one, and the loader is then not destroyed on close.
        setOnDismissListener(this)

        loadExitAd()
    }

    /**
     * Returns without loading when the user is a member, when AdMob loading is disabled, or when
     * no exit-dialog ad id is configured.
     */
    fun loadExitAd() {
        val service = Axis.getService(LoginService::class.java)
        if (service?.isMember() == true) return
        val indiaCheckService = Axis.getService(IndiaCheckService::class.java)
        if (indiaCheckService?.admobAdLoadDisable() == true) return
        val ids = AdIdConfig.getAdmobIds()
        if (ids == null) return
        val adId = ids.appExitDialogAdId
        if (adId == null) return

        // Clearing the container first keeps repeated calls from stacking ad views.
        findViewById<FrameLayout>(R.id.adContainerFl).removeAllViews()
        gpAdLoader = AdServiceHolder.getInstance().getAdService()?.createDialogNativeUnifiedAdLoader()
        gpAdLoader?.let {
            // A null ad view only skips adding it to the container; loadAd below still runs on the
            // loader.
            val adView = it.createAdView(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adId, null) ?: return@let
            adView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<FrameLayout>(R.id.adContainerFl).addView(adView)
        }

        gpAdLoader?.loadAd()
    }

    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.negativeTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (v == findViewById<TextView>(R.id.positiveTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        gpAdLoader?.destroy()
    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }
}
