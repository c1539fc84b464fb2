/*
 * Runs one in-app purchase without a layout of its own and returns the outcome to the caller
 * through the activity result. start launches this screen for result with the sku, item and biz
 * type as extras. initData copies them into the view model, opens the billing client and shows
 * loading. When setupResult arrives, success leads to a sku details query and failure cancels the
 * screen. payResult then sets RESULT_OK or RESULT_CANCELED with the sku and item id and finishes.
 * onDestroy ends the billing connection.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseActivity
import com.dralavo.commonutil.util.AppUtil

/**
 * 无界面 Activity，只是为了进入支付流程
 */
class BillingInAppPayActivity : BizBaseActivity() {

    /**
     * Filled from intent extras in initData; itemId and bizType default to 0 when the extra is
     * absent.
     */
    var skuId: String? = null
    var itemId: Long = 0
    var bizType: Int = 0
    // 通过viewmodel获取
    private val _payViewModel: InAppPayViewModel by lazy {
        // Created on first access and then reused, so initData, both observers and onDestroy share
        // one view model.
        ViewModelProviders.of(this).get(InAppPayViewModel::class.java)
    }
    val payViewModel: InAppPayViewModel
        get() = _payViewModel

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        skuId = intent.getStringExtra(EXTRA_SKU_ID)
        var bizId = intent.getStringExtra(EXTRA_BIZ_ID)
        itemId = intent.getLongExtra(EXTRA_ITEM_ID, 0)
        bizType = intent.getIntExtra(EXTRA_BIZ_TYPE, 0)
        // A null or empty sku finishes the screen before billing starts, without setResult, so the
        // caller receives RESULT_CANCELED and no sku data.
        if (TextUtils.isEmpty(skuId)) {
            finish()
            return
        }
        skuId?.let {
            payViewModel.setSku(it)
            payViewModel.goodsType = bizType
            payViewModel.goodsId = itemId
            payViewModel.initBillingClient()
        }
        showLoadingView()
    }

    override fun initListener() {
        super.initListener()
        val activity = this
        payViewModel.setupResult.observe(this) { setupResult -> handleSkuCheck(activity, setupResult) }
        payViewModel.payResult.observe(this) { payResult -> handlePayResult(activity, payResult) }
    }

    private fun handleSkuCheck(activity: BillingInAppPayActivity, setupResult: InAppPayViewModel.BillingSetupResult?) {
        activity.hideLoadingView()
        if (setupResult != null && setupResult.success) {
            with(activity.payViewModel) {
                // skuId was checked non-empty in initData before the billing client was started,
                // so the assertion holds here.
                querySkuDetails(activity.skuId!!, activity)
            }
        }else{
            // A null or failed setup cancels, still echoing sku and item_id so the caller can tell
            // which purchase did not start.
            activity.setResult(Activity.RESULT_CANCELED,
                    Intent().putExtra("sku", activity.skuId).putExtra("item_id", activity.itemId))
            activity.finish()
        }
    }

    private fun handlePayResult(activity: BillingInAppPayActivity, payResult: InAppPayViewModel.PayResult?) {
        // A null and an unsuccessful pay result both map to RESULT_CANCELED; only success gives
        // RESULT_OK.
        activity.setResult(if (payResult != null) {
            if (payResult.success) {
                Activity.RESULT_OK
            } else {
                Activity.RESULT_CANCELED
            }
        } else {
            Activity.RESULT_CANCELED
        },  Intent().putExtra("sku", activity.skuId).putExtra("item_id", activity.itemId))
        activity.hideLoadingView()
        activity.finish()
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 上不指定方向
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the billing connection opened by initBillingClient whenever the screen goes away,
        // including after a result.
        payViewModel.endConnection()
    }

    companion object {
        private const val EXTRA_SKU_ID = "ext_sku_id"
        private const val EXTRA_BIZ_ID = "ext_biz_id"
        private const val EXTRA_BIZ_TYPE = "ext_biz_type"
        private const val EXTRA_ITEM_ID = "ext_item_id"

        fun start(context: Context, skuId: String?, bizId: String?, itemId: Long,bizType:Int, requestCode: Int) {
            // Needs a live Activity to start for result; if the context resolves to none or to a
            // destroyed one, nothing launches and no result comes back.
            val activity: Activity? = AppUtil.getActivity(context)
            if (activity != null && !activity.isDestroyed) {
                activity.startActivityForResult(Intent(activity, BillingInAppPayActivity::class.java)
                        .putExtra(EXTRA_SKU_ID, skuId).putExtra(EXTRA_BIZ_ID, bizId)
                        .putExtra(EXTRA_BIZ_TYPE, bizType)
                        .putExtra(EXTRA_ITEM_ID, itemId), requestCode)
            }
        }
    }

}
