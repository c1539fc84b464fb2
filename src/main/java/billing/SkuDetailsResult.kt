package billing

import com.android.billingclient.api.SkuDetails

/**
 * The outcome of a SkuDetails query for one sku type: a code (0 success), a message and the
 * details found.
 */
data class SkuDetailsResult(val skuType: String, val code: Int, val msg: String?, val skuDetails: List<SkuDetails>?)
