package billing

import com.android.billingclient.api.Purchase

/**
 * The outcome of acknowledging purchases: a code (0 success), a message, how many purchases it
 * covered and the purchases themselves.
 */
data class AcknowledgeResult(val code: Int, val msg: String?, val count: Int, val purchases: List<Purchase>?)
