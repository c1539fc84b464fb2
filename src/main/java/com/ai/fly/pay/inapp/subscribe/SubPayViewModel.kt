/*
 * Wraps GoogleBillingManager for a subscription page and turns each billing callback into a
 * LiveData value. Creating the view model initialises the manager and registers a listener that
 * posts purchase updates to purchaseLiveData; onCleared unregisters it. querySkuDetails fills
 * skuDetailsLiveData, and launchBillingFlow posts the launch response. acknowledgePurchases and
 * queryPurchases run consumePurchase on unacknowledged purchases and report on globalAckLiveData
 * or purchaseResultLiveData. Most billing steps also send a statistics event tagged with bizLabel,
 * so setBizLabel should be called first, or the events carry an empty label.
 */
package com.ai.fly.pay.inapp.subscribe

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.googlebilling.GoogleBillingManager
import com.dralavo.googlebilling.OnPurchasesUpdatedListener
import com.dralavo.log.GourdLog
import com.ai.fly.pay.inapp.joinStrings
import app.stats.StatisticsReporter2
import billing.AcknowledgeResult
import billing.PurchaseResult
import billing.SkuDetailsResult
import kotlin.jvm.internal.Ref

class SubPayViewModel(
        application: Application
) : BaseAndroidViewModel(application) {
    /**
     * Log tag; the failure log in querySkuDetails adds it as a prefix without a separator.
     */
    private val tag = "SubscribeViewModel"

    /**
     * 购买支付的结果
     */
    val purchaseLiveData = MutableLiveData<PurchaseResult>()

    /**
     * Purchases Acknowledged 的结果
     */
    val globalAckLiveData = MutableLiveData<AcknowledgeResult>()

    /**
     * 支付成功之后的结果
     */
    val purchaseResultLiveData = MutableLiveData<AcknowledgeResult>()

    /**
     * 获取SkuDetails 结果
     */
    val skuDetailsLiveData = MutableLiveData<SkuDetailsResult>()

    /**
     * 业务标识
     */
    private var bizLabel = ""

    /**
     * 支付成功之后的消息回调通知
     */
    private val purchaseListener: OnPurchasesUpdatedListener by lazy {
        // Lazy, but touched in init, so it exists for the whole life of the view model and the
        // same instance is removed in onCleared. It posts an empty message with the raw purchase
        // list and logs only the first purchase's SKUs.
        OnPurchasesUpdatedListener { responseCode: Int, list: MutableList<Purchase>? ->
            GourdLog.info(tag, "onPurchasesUpdated:${joinStrings(list?.firstOrNull()?.skus)}")

            val request = PurchaseResult(responseCode, "", list)
            purchaseLiveData.postValue(request)
        }
    }

    /**
     * 查询SkuDetails任务
     */
    fun querySkuDetails(skuIdList: List<String>, skuType: String) {
        GoogleBillingManager.getInstance().querySkuDetails(skuIdList, skuType, {

            GourdLog.info(tag, "query sku detail successfully")

            // Success always reports code 0 together with the queried skuType, so observers can
            // tell apart the results of queries for different types.
            skuDetailsLiveData.postValue(SkuDetailsResult(skuType, 0, "success", it))

            val param = hashMapOf("result" to "Success")
            StatisticsReporter2.getInstance().onEventWithParams("BillingQuerySkuDetails", bizLabel, param)
        }, { responseCode: Int, debugMsg: String ->
            GourdLog.info("${tag}Failed to get sku list. $debugMsg($responseCode)")

            // On failure the details list is null and the code is the billing response code.
            skuDetailsLiveData.postValue(SkuDetailsResult(skuType, responseCode, "Failed", null))

            val param = hashMapOf("result" to "Failed($responseCode)")
            StatisticsReporter2.getInstance().onEventWithParams("BillingQuerySkuDetails", bizLabel, param)
        })
    }

    /**
     * 设置业务标识
     */
    fun setBizLabel(bizLabel: String) {
        this.bizLabel = bizLabel
    }

    /**
     * 如果有未 Acknowledged 则进行确认
     */
    fun acknowledgePurchases(purchasesList: List<Purchase>?) {
        // A null or empty list posts nothing, unlike queryPurchases, which posts a result for an
        // empty list.
        if (purchasesList.isNullOrEmpty()) return

        // Stays true only if every purchase is already acknowledged. In that case no consume is
        // started and code 10086 is posted at once.
        var fatchError = true
        // A shared mutable counter, so the asynchronous callbacks, which may finish in any order,
        // can count completions.
        val repeat = Ref.IntRef()
        for (purchase in purchasesList) {
            if (!purchase.isAcknowledged) {
                fatchError = false
                GourdLog.info(tag, "start acknowledge purchase on result. ${joinStrings(purchase.skus)}")

                // 如果没有ack，则ack一下
                GoogleBillingManager.getInstance().consumePurchase(purchase.purchaseToken, {
                    GourdLog.info(tag, "acknowledge purchase success on result. $it")

                    // A result is posted only when the counter reaches purchasesList.size; for
                    // example, with three unacknowledged purchases, the third callback posts code
                    // 0 with a count of 3.
                    repeat.element++
                    if (repeat.element == purchasesList.size) {
                        globalAckLiveData.postValue(AcknowledgeResult(0, "success", repeat.element, purchasesList))
                    }

                    val param = hashMapOf("result" to "Success")
                    StatisticsReporter2.getInstance().onEventWithParams("BillingGlobalAcknowledge", bizLabel, param)
                }, { responseCode, debugMsg ->
                    GourdLog.info(tag, "acknowledge purchase failed on result. $debugMsg($responseCode)")

                    // Failures also advance the counter, so one failure doesn't block the final
                    // post. The failing SKUs go into the event params.
                    repeat.element++
                    if (repeat.element == purchasesList.size) {
                        globalAckLiveData.postValue(AcknowledgeResult(0, "success", repeat.element, purchasesList))
                    }

                    val param = hashMapOf("result" to "Failed($responseCode),${joinStrings(purchase.skus)}")
                    StatisticsReporter2.getInstance().onEventWithParams("BillingGlobalAcknowledge", bizLabel, param)
                })
            }
        }

        if (fatchError) {
            // The count here is the full list size, because every purchase was already
            // acknowledged.
            globalAckLiveData.postValue(AcknowledgeResult(10086, "success", purchasesList.size, purchasesList))
        }
    }

    /**
     * 查询已购买的商品，对未 Acknowledged 的进行确认
     */
    fun queryPurchases(skyType: String) {
        // skyType is passed as the purchase type. A failed query posts the billing code and debug
        // message with no list.
        GoogleBillingManager.getInstance().queryPurchases(skyType, {
            val param = hashMapOf("result" to "Success")
            StatisticsReporter2.getInstance().onEventWithParams("BillingQueryPurchases", bizLabel, param)

            val purchasesList = it
            // A null or empty list posts 10086 with a count of 0 and stops.
            if (purchasesList.isNullOrEmpty()) {
                // 没有收到任何直接回调
                purchaseResultLiveData.postValue(AcknowledgeResult(10086, "success", 0, purchasesList))
                return@queryPurchases
            }


            var fatchError = true
            val repeat = Ref.IntRef()

            for (purchase in purchasesList) {
                if (!purchase.isAcknowledged) {
                    fatchError = false
                    GourdLog.info(tag, "start acknowledge purchase on result. ${joinStrings(purchase.skus)}")

                    // 如果没有ack，则ack一下
                    GoogleBillingManager.getInstance().consumePurchase(purchase.purchaseToken, {
                        GourdLog.info(tag, "acknowledge purchase success on result. $it")
                        repeat.element++
                        if (repeat.element == purchasesList.size) {
                            // setValue, unlike postValue, must be called on the main thread, so
                            // this line depends on the manager calling back there.
                            purchaseResultLiveData.setValue(AcknowledgeResult(0, "success", purchasesList.size, purchasesList))
                        }

                        val param = hashMapOf("result" to "Success")
                        StatisticsReporter2.getInstance().onEventWithParams("BillingSetupAcknowledge", bizLabel, param)
                    }, { responseCode, debugMsg ->
                        GourdLog.info(tag, "acknowledge purchase failed on result. $debugMsg($responseCode)")

                        // Each failed consume posts -10086 with the number of callbacks counted
                        // before it, and then advances the counter.
                        purchaseResultLiveData.setValue(AcknowledgeResult(-10086, "fail", repeat.element, purchasesList))
                        repeat.element++

                        val param = hashMapOf("result" to "Failed($responseCode)")
                        StatisticsReporter2.getInstance().onEventWithParams("BillingSetupAcknowledge", bizLabel, param)
                    })
                }
            }

            if (fatchError) {
                // When nothing needed acknowledging, the result is 0 with the full list, while
                // acknowledgePurchases posts 10086 in the same case.
                purchaseResultLiveData.postValue(AcknowledgeResult(0, "success", purchasesList.size, purchasesList))
            }

        }, { responseCode: Int, debugMsg: String ->
            purchaseResultLiveData.postValue(AcknowledgeResult(responseCode, debugMsg, 0, null))

            val param = hashMapOf("result" to "Failed($responseCode)")
            StatisticsReporter2.getInstance().onEventWithParams("BillingQueryPurchases", bizLabel, param)
        })
    }

    /**
     * 启动支付流程
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        // Only the launch response is posted here, with a null list; the purchase itself arrives
        // later through purchaseListener.
        GoogleBillingManager.getInstance().launchBillingFlow(activity, skuDetails) { responseCode: Int, debugMsg: String? ->
            purchaseLiveData.postValue(PurchaseResult(responseCode, debugMsg, null))
        }
    }

    /**
     * Runs after the property initialisers. init3 is called on each creation of the view model,
     * and addListener forces the lazy listener to be built.
     */
    init {
        GoogleBillingManager.getInstance()
            .init3(RuntimeContext.getContext())

        GoogleBillingManager.getInstance().addListener(purchaseListener)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the same listener instance that init added, so a cleared view model stops
        // receiving purchase updates.
        GoogleBillingManager.getInstance().removeListener(purchaseListener)
    }

    companion object {
    }
}
