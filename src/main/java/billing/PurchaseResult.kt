package billing

import com.android.billingclient.api.Purchase

/**
 * The outcome of a purchase flow: the billing response code (0 success), a message and the
 * purchases it brought, if any.
 */
data class PurchaseResult(val code: Int, val msg: String?, val purchases: List<Purchase>?)
