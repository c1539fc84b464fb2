package com.ai.fly.pay.inapp.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.formatSubscriptionPeriod
import com.ai.fly.pay.inapp.gotoPrivacyPolicy
import com.ai.fly.pay.inapp.gotoTermsOfUse
import com.android.billingclient.api.SkuDetails
import com.bi.basesdk.pojo.MoreInfo
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.zhpan.bannerview.BannerViewPager

class PayExitDialog(context: Context, private val picList: List<Pic>?, private var skuDetails: SkuDetails?, private var goods: MoreInfo?) :
    Dialog(context, R.style.PayExitDialogTheme),
    View.OnClickListener {
    private val ctx: Context = context
    private var bannerViewPager: BannerViewPager<Pic>? = null
    private var btnClickListener: DialogInterface.OnClickListener? = null

    companion object {
        // The identifier for the negative button.
        const val BUTTON_NEGATIVE = -2

        // The identifier for the positive button.
        const val BUTTON_POSITIVE = -1

        const val BUTTON_CLOSE = -99
    }

    fun initBanner() {
        bannerViewPager = findViewById(R.id.bannerView)
        if (picList.isNullOrEmpty()) {
            bannerViewPager?.visibility = View.GONE
        } else {
            bannerViewPager?.let {
                val borderWidth = findViewById<LinearLayout>(R.id.rootLl).layoutParams.width
                val borderHeight = (borderWidth / 2.5f).toInt()

                var layoutParams: ViewGroup.LayoutParams? =
                    findViewById<BannerViewPager<Pic>>(R.id.bannerView).layoutParams
                if (layoutParams == null) {
                    layoutParams = LinearLayout.LayoutParams(borderWidth, borderHeight)
                } else {
                    layoutParams.width = borderWidth
                    layoutParams.height = borderHeight
                }
                it.layoutParams = layoutParams

                it.setCanLoop(true)
                it.setAutoPlay(true)

                it.setIndicatorSliderColor(
                    Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                )
                it.setIndicatorSlideMode(2)
                it.setIndicatorMargin(
                    0,
                    0,
                    0,
                    DisplayUtil.dipToPixels(4.0f)
                )
                it.setIndicatorGravity(0)

                it.setAdapter(PicBannerAdapter(ctx))
                it.setPageMargin(DisplayUtil.dipToPixels(15.0f))
                it.setRevealWidth(DisplayUtil.dipToPixels(15.0f))
                it.setPageStyle(4)
                it.create(picList)
                it.visibility = View.VISIBLE
            }
        }
    }

    fun initDescription() {
        val priceStr = skuDetails?.price
        val periodStr = skuDetails?.subscriptionPeriod
        val descStr = goods?.getDesc()
        if (priceStr == null || periodStr == null || descStr == null) {
            findViewById<TextView>(R.id.descTv).text = ""
            findViewById<TextView>(R.id.descTv).visibility = View.GONE
        } else {
            val result = formatSubscriptionPeriod(periodStr, priceStr)
            val displayText = descStr.replace("$\$", result, true)
            if (!TextUtils.isEmpty(displayText)) {
                findViewById<TextView>(R.id.descTv).text = displayText
                findViewById<TextView>(R.id.descTv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.descTv).text = ""
                findViewById<TextView>(R.id.descTv).visibility = View.GONE
            }
        }
    }

    fun initDetailDescription() {
        val priceStr = skuDetails?.price
        val periodStr = skuDetails?.subscriptionPeriod
        val descStr = goods?.getDetailDesc()
        if (priceStr == null || periodStr == null || descStr == null) {
            findViewById<TextView>(R.id.detailDescTv).text = ""
            findViewById<TextView>(R.id.detailDescTv).visibility = View.GONE
        } else {
            val result = formatSubscriptionPeriod(periodStr, priceStr)
            val displayText = descStr.replace("$\$", result, true)
            findViewById<TextView>(R.id.detailDescTv).text = displayText
            findViewById<TextView>(R.id.detailDescTv).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.positiveTv)) {
            btnClickListener?.onClick(this@PayExitDialog, BUTTON_POSITIVE)
        } else if (v == findViewById<ImageView>(R.id.exitIv)) {
            btnClickListener?.onClick(this@PayExitDialog, BUTTON_CLOSE)
        } else if (v == findViewById<TextView>(R.id.subPrivacyTv)) {
            AppUtil.getActivity(ctx)?.let {
                gotoTermsOfUse(it)
            }
        } else if (v == findViewById<TextView>(R.id.privacyTv)) {
            AppUtil.getActivity(ctx)?.let {
                gotoPrivacyPolicy(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_exit_dialog)
        // 设置 dialog 宽度
        findViewById<LinearLayout>(R.id.rootLl).layoutParams =
            FrameLayout.LayoutParams((0.8f * DisplayUtil.getScreenWidth()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        initBanner()
        initDescription()
        initDetailDescription()
        findViewById<TextView>(R.id.positiveTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.exitIv).setOnClickListener(this)
        findViewById<TextView>(R.id.privacyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.subPrivacyTv).setOnClickListener(this)
    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }

    fun startBannerLoop() {
        bannerViewPager?.startLoop()
    }

    fun stopBannerLoop() {
        bannerViewPager?.stopLoop()
    }
}
