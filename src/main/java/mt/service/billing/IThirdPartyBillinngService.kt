/*
 * Extends IBillingService with one extra capability check, canThirdPartyPay.
 */
package mt.service.billing

import androidx.annotation.Keep

@Keep
interface IThirdPartyBillinngService : IBillingService {
    /**
     * 第三方支付
     */
    fun canThirdPartyPay(): Boolean
}
