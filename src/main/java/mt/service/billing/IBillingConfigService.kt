/*
 * Holds billing settings: setBillingConfig accepts a BillingConfig, and read-only properties
 * expose SKU ids, subscription style, per-provider config strings, a Play public key and intro
 * text lists.
 */
package mt.service.billing

import androidx.annotation.Keep
import app.billing.BillingConfig

@Keep
interface IBillingConfigService {
    fun setBillingConfig(billingConfig: BillingConfig)

    val currentSkuId: String

    val subStyle: Int

    val historySkuId: String

    val videoSort: String

    val playbillingConfig: String

    val thirdPartyBillingConfig: String

    val proxyConfig: String

    val playBillingBase64EncodePublicKey: String

    val freeTryIntfoTextList: List<String>

    val style2IntroTextList: List<String>

    fun showFrreTry(): Boolean
}
