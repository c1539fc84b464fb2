/*
 * Common billing contract: initialise with a context, observe readiness, purchase state, SKU
 * details and pending orders through LiveData, and start purchases with a BillingIntent.
 */
package mt.service.billing

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import mt.database.entity.AugmentedSkuDetails

@Keep
interface IBillingService {

    fun getIsReadyLiveData(): LiveData<Boolean>

    fun init(context: Context)

    val isReady: Boolean

    // false: Not Buy Subscription, true: Buy Subscription Success
    fun isPurchased(): Boolean = true

    /**
     * isPurchased and isBillingSupport default to true, so an implementation that does not
     * override them reports every user as subscribed and billing as supported.
     */
    fun getIsPurchasedLiveData(): LiveData<Boolean>

    val augmentedSkuDetailsLiveData: LiveData<List<AugmentedSkuDetails>>

    fun canPay(): Boolean

    // 展示支付页面，true是跳转成功，false指不能支付、参数不对、页面跳转失败
    fun gotoSubActivity(activity: Context, billingIntent: BillingIntent): Boolean

    /**
     * Takes an Activity instead of the Context that gotoSubActivity accepts. The meaning of its
     * Boolean result is left to implementations.
     */
    fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent): Boolean

    fun pendingOrderLiveData(): LiveData<String>

    fun queryPurchasesAsync()

    fun showPendingDialog(activity: FragmentActivity, url: String)

    fun getSubscriptionPolicy(context: Context): String

    // 支持支付让支付
    fun isBillingSupport(): Boolean = true

    fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent): Boolean
}
