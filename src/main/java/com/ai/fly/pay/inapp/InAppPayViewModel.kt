/*
 * Runs a one-time in-app purchase through Google Play Billing and checks it with the app's server.
 * initBillingClient must run first: it creates the client, connects, and on a good connection
 * consumes an owned purchase that matches the current sku, then posts the outcome to setupResult.
 * querySkuDetails then launches the purchase screen. The purchase listener picks the purchase that
 * matches sku and sends it, with goodsId and goodsType, to the server for checking. After that it
 * posts payResult and consumes the purchase. Each step reports a statistics event.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.GooglePurchase
import com.ai.fly.base.wup.VF.VerifyPurchaseReq
import com.ai.fly.login.LoginService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppUtil
import app.stats.StatisticsReporter2
import network.NetworkUtil
import tv.athena.core.axis.Axis

/**
 * Every billing call uses the lateinit billingClient, so any method here called before
 * initBillingClient throws UninitializedPropertyAccessException.
 */
class InAppPayViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Compared with joinStrings of each purchase's skus, both in the purchase listener and in the
     * owned-purchase check at setup. It is cleared by endConnection, so setSku must run again
     * before the next purchase.
     */
    private var sku: String? = null
    /**
     * goodsId and goodsType are read when the verify request is built and when events are
     * reported, so callers must set them before the purchase completes.
     */
    var goodsId: Long = 0L
    var goodsType: Int = 0

    /**
     * Behaves like a data class: two results are equal when both success and msg match.
     */
    class PayResult(var success: Boolean, var msg: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PayResult) return false
            if (success != other.success) return false
            if (msg != other.msg) return false
            return true
        }

        override fun hashCode(): Int {
            var result = if (success) 1 else 0
            // Example: success=true, msg=null gives 31*1+0 = 31.
            result = 31 * result + (msg?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PayResult(success=$success, msg=$msg)"
        }
    }

    private var disconnected = false

    /**
     * Set with postValue because billing and network callbacks may not run on the main thread.
     */
    val payResult = MutableLiveData<PayResult>()

    class BillingSetupResult(var success: Boolean, var msg: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BillingSetupResult) return false
            if (success != other.success) return false
            if (msg != other.msg) return false
            return true
        }

        override fun hashCode(): Int {
            var result = if (success) 1 else 0
            result = 31 * result + (msg?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BillingSetupResult(billingSetupResult=$success, msg=$msg)"
        }
    }

    /**
     * Holds the setup outcome, which covers both the connection and any cleanup of an owned
     * purchase.
     */
    val setupResult = MutableLiveData<BillingSetupResult>()

    private lateinit var billingClient: BillingClient

    /**
     * Created on first use; the !! throws a NullPointerException if CommonService is not
     * registered with Axis at that point.
     */
    private val payCheckApi by lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.WUP)
            .create(PayVerifyPurchaseApi::class.java)
    }

    private val gpGoodsApi by lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP)
            .create(GoodsApi::class.java)
    }

    /**
     * country falls back to an empty string when CommonService is missing, so the event is still
     * sent.
     */
    private fun reportVerifyResult(code: Int) {
        val params = hashMapOf(
            "code" to code.toString(),
            "sku" to sku,
            "net" to NetworkUtil.getNetworkType().toString(),
            "goodsId" to goodsId.toString(),
            "goodsType" to goodsType.toString(),
            "country" to (Axis.getService(CommonService::class.java)?.getCountry() ?: "")
        )
        StatisticsReporter2.getInstance().onEventWithParams("BillingVerifyPurchaseResult", "", params)
    }

    /**
     * Consuming the purchase lets the same one-time product be bought again; the result is only
     * reported, never posted to observers.
     */
    private fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.consumeAsync(
            params
        ) { billingResult, _ ->
            StatisticsReporter2.getInstance()
                .onEventWithParams("BillingConsumeAfterVerifyPurchase", "setupCode:${billingResult.responseCode}", null)
        }
    }

    fun endConnection() {
        billingClient.endConnection()
        sku = null
    }

    fun setSku(sku: String) {
        this.sku = sku
    }

    /**
     * A null billingResult becomes the string "null" in the code field, because toString is called
     * on the nullable Int.
     */
    private fun reportPurchaseResult(billingResult: BillingResult?) {
        val params = hashMapOf(
            "code" to (billingResult?.responseCode).toString(),
            "sku" to sku,
            "price" to "none",
            "net" to NetworkUtil.getNetworkType().toString(),
            "goodsId" to goodsId.toString(),
            "goodsType" to goodsType.toString(),
            "country" to (Axis.getService(CommonService::class.java)?.getCountry() ?: "")
        )
        StatisticsReporter2.getInstance().onEventWithParams("BillingPurchaseResult", "", params)
    }

    fun initBillingClient() {
        billingClient = BillingClient
            .newBuilder(getApplication<Application>())
            .setListener { billingResult, purchases ->
                reportPurchaseResult(billingResult)
                // Cancellations, errors and an OK result with a null list all fall to the else
                // branch and post a failure.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Only the first purchase that matches sku is used; if none matches, no
                    // payResult is posted at all.
                    val purchase = purchases.firstOrNull {
                        sku == joinStrings(it.skus)
                    } ?: return@setListener
                    // Verification is sent whatever the purchaseState is; that state is only
                    // reported afterwards.
                    sendVerifyRequest(purchase)
                    StatisticsReporter2.getInstance()
                        .onEventWithParams("BillingPurchaseStatus", purchase.purchaseState.toString(), null)
                } else {
                    payResult.postValue(PayResult(false, "fail:${billingResult.responseCode}"))
                }
            }
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                StatisticsReporter2.getInstance().onEventWithParams("BillingSetupResult", "setupCode:${billingResult.responseCode}", null)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Cleared on each successful setup and set again by
                    // onBillingServiceDisconnected; this class does not reconnect.
                    disconnected = false
                    val params = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build()
                    // Consume the owned purchase of the current sku, if any.
                    billingClient.queryPurchasesAsync(params) { _, list ->
                        if (list.size > 0) {
                            // If purchases are owned but none matches sku, the callback returns
                            // without posting setupResult, so observers get nothing.
                            val purchase = list.firstOrNull {
                                sku == joinStrings(it.skus)
                            } ?: return@queryPurchasesAsync
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            // Setup counts as successful only if this consume succeeds, so a
                            // leftover purchase of the sku is cleared before a new one starts.
                            billingClient.consumeAsync(consumeParams) { consumeResult, _ ->
                                StatisticsReporter2.getInstance().onEventWithParams(
                                    "BillingSetupConsumeAsync",
                                    "setupCode:${consumeResult.responseCode}", null
                                )
                                if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                    setupResult.postValue(
                                        BillingSetupResult(
                                            true,
                                            "success:${consumeResult.responseCode}"
                                        )
                                    )
                                } else {
                                    setupResult.postValue(
                                        BillingSetupResult(
                                            false,
                                            "fail:${consumeResult.responseCode}"
                                        )
                                    )
                                }
                            }
                        } else {
                            // With no owned purchases there is nothing to clean up, so setup
                            // succeeds with the connection's response code.
                            setupResult.postValue(BillingSetupResult(true, "success:${billingResult.responseCode}"))
                        }
                    }
                } else {
                    setupResult.postValue(BillingSetupResult(false, "fail:${billingResult.responseCode}"))
                }
            }

            override fun onBillingServiceDisconnected() {
                disconnected = true
            }
        })
    }

    /**
     * Asks for the details of a single sku and uses only the first result. A failed or empty query
     * is only reported, so payResult stays unchanged and the caller gets no signal.
     */
    fun querySkuDetails(sku: String, activity: Activity) {
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("inapp")
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            StatisticsReporter2.getInstance()
                .onEventWithParams("BillingQuerySkuDetails", "setupCode:${billingResult.responseCode}", null)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size > 0) {
                val skuDetails = skuDetailsList[0]
                if (skuDetails != null) {
                    launchBillingFlow(activity, skuDetails)
                }
            }
        }
    }

    /**
     * The return value of launchBillingFlow is not checked; the purchase outcome arrives later in
     * the listener set in initBillingClient.
     */
    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(activity, params)
        StatisticsReporter2.getInstance()
            .onEvent("BillingStartPayFlow")
    }

    /**
     * A negative code posts a failure. A code of zero or more with data posts success, while a
     * code of zero or more with null data posts nothing. Example: code 0 with null data gives no
     * post, but the purchase is still consumed. Consuming happens after any response but not when
     * the response is missing.
     */
    private fun verifyPurchase2(req: VerifyPurchaseReq, purchase: Purchase?) {
        newCall(payCheckApi.verifyPurchase(req)) {
            val rsp = it.value
            if (rsp == null) {
                // No response from the verification request.
                reportVerifyResult(-925)
                return@newCall
            }
            reportVerifyResult(rsp.code)

            if (rsp.code < 0) {
                payResult.postValue(PayResult(false, "fail:${rsp.data?.sMsg}"))
            } else if (rsp.data != null) {
                payResult.postValue(PayResult(true, "success"))
            }
            if (purchase != null) {
                consumePurchase(purchase)
            }
        }
    }

    /**
     * tId is null when LoginService is not registered. The package name is taken from the current
     * process name.
     */
    private fun sendVerifyRequest(purchase: Purchase) {
        val req = VerifyPurchaseReq().apply {
            tId = Axis.getService(LoginService::class.java)?.getUserId()
            lGoodsId = goodsId
            iGoodsType = goodsType
        }
        val gp = GooglePurchase().apply {
            sPackageName = AppUtil.getCurrentProcessName(RuntimeContext.getAppContext())
            sPurchaseToken = purchase.purchaseToken
            // Uses the same joined form as the sku matching in the listener, so the product id
            // sent matches the value that selected this purchase.
            sProductId = joinStrings(purchase.skus)
        }
        req.tGgPurchase = gp
        verifyPurchase2(req, purchase)
    }
}
