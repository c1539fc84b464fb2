/*
 * Implements the payment service as a front that forwards calls elsewhere. Purchase and
 * subscription screens open through their activities' start helpers, and subscription goods are
 * preloaded and reset through SubGoodsLoader. Billing response codes are turned into localized
 * text. Payment outcomes reported to onPaySuccess or onPayFail go out to every registered
 * PayListener. The listener set is the only state the class holds, so a listener must be
 * registered before a result is reported in order to receive it.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import android.content.Context
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.pay.PayListener
import com.ai.fly.pay.PayService
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.subscribe.SubGoodsLoader
import com.ai.fly.pay.inapp.subscribe.material.MaterialSubPayActivity
import com.android.billingclient.api.BillingClient
import com.dralavo.commonutil.thread.ThreadUtil
import java.util.concurrent.CopyOnWriteArraySet
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

/**
 * Pay Service Implement
 *
 */
@ServiceRegister(serviceInterface = PayService::class)
class PayServiceImpl : ServiceRepository(), PayService {


    /**
     * A copy-on-write set iterates over a snapshot, so a listener may register or unregister
     * itself from inside a callback without disturbing the loop in progress. Adding an equal
     * listener twice keeps a single entry.
     */
    private val payListener = CopyOnWriteArraySet<PayListener>()


    override fun registerPayListener(listener: PayListener) {
        payListener.add(listener)
    }

    override fun unRegisterPayListener(listener: PayListener) {
        // Removes the first element equal to the argument; a listener that was never registered
        // leaves the set unchanged.
        for(l in payListener) {
            if(l == listener) {
                payListener.remove(l)
                break
            }
        }
    }

    override fun onPaySuccess() {
        payListener.forEach {
            it.onPaySuccess()
        }
    }

    override fun onPayFail(errorCode: Int, extraInfo: String?) {
        payListener.forEach {
            it.onPayFail(errorCode, extraInfo)
        }
    }

    override fun getPrivacyUrl(): String {
        return getPrivacyPolicyUrl()
    }

    override fun getTermsUrl(): String {
        return getTermsOfUseUrl()
    }

    override fun startInAppPay(context: Context, skuId: String, bizId: String, requestCode: Long, resultCode: Int, enterType: Int) {
        BillingInAppPayActivity.start(context, skuId, bizId, requestCode, resultCode, enterType)
    }

    override fun startInAppSubsActivityForResult(activity: Activity, requestCode: Int, resultCode: Int) {
        InAppSubsActivity.start(activity, requestCode, resultCode)
    }


    override fun preLoadSubGoodsInfo() {
        // Runs the goods request on the main thread after a 1000 ms delay rather than at once;
        // calling this twice queues two requests.
        ThreadUtil.postDelayedToMain(Runnable {
            loadSubGoods()
        }, 1000)
    }

    override fun releasePreLoadedGoods() {
        // Delegates to SubGoodsLoader.reset, the counterpart of the two preload methods here.
        SubGoodsLoader.reset()
    }


    override fun getGoogleBillingCodeDesc(responseCode: Int): String {
        // Uses the application context, so the text can be produced without an activity.
        val context = RuntimeInfo.getAppContext()
        // Each listed BillingClient response code picks its own string, and any value not listed
        // falls back to pay_gb_known_error. For example, USER_CANCELED yields the text of
        // pay_gb_user_canceled.
        val errorResId = when (responseCode) {
            BillingClient.BillingResponseCode.OK -> R.string.pay_gb_ok
            BillingClient.BillingResponseCode.USER_CANCELED -> R.string.pay_gb_user_canceled
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> R.string.pay_gb_service_unavailable
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> R.string.pay_gb_billing_unavailable
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> R.string.pay_gb_item_unavailable
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> R.string.pay_gb_developer_error
            BillingClient.BillingResponseCode.ERROR -> R.string.pay_gb_error
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> R.string.pay_gb_item_already_owned
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> R.string.pay_gb_item_not_owned
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> R.string.pay_gb_service_disconnected
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> R.string.pay_gb_feature_not_supported
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> R.string.pay_gb_service_timeout
            else -> R.string.pay_gb_known_error
        }
        return context.getString(errorResId)
    }



    override fun startMaterialSubPayForResult(activity: Activity, requestCode: Int, playingId: Int, bId: String) {
        MaterialSubPayActivity.startForResult(activity, requestCode, playingId, bId);
    }

    override fun preLoadMaterialSubLockGoods(materialId: Int, playingId: Int) {
        SubGoodsLoader.requestMaterialLockGoods(materialId, playingId)
    }

    companion object {

        private fun loadSubGoods() {
            SubGoodsLoader.requestSubGoods()
        }

    }

}
