/*
 * Flattens an AnyThink ad info into a string-keyed analytics map, and wraps the SDK's GDPR consent
 * dialog so that callers get its dismiss type and message through a plain Kotlin lambda.
 */
package com.dralavo.toponads.util

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATGDPRConsentDismissListener
import com.anythink.core.api.ATSDK

fun ATAdInfo?.toAnalyticsMap(): Map<String, Any> {
    return LinkedHashMap<String, Any>().apply {
        this@toAnalyticsMap?.extInfoMap?.let { map ->
            for (key in map.keys) {
                val value: Any = map[key] ?: ""
                this[key] = "" + value
            }
        }
        // These keys are written after the extras, so they overwrite any extra with the same name;
        // a null receiver yields only these four defaults.
        this["NetworkFirmId"] = this@toAnalyticsMap?.networkFirmId ?: 0
        this["Ecpm"] = this@toAnalyticsMap?.ecpm ?: 0
        this["EcpmPrecision"] = this@toAnalyticsMap?.ecpmPrecision ?: ""
        this["Currency"] = this@toAnalyticsMap?.currency ?: ""
    }
}

fun showGdprConsent(
    activity: Activity,
    listener: ((dismissType: Int?, infoMsg: String?) -> Unit)?
) {
    ATSDK.showGDPRConsentDialog(activity) {
        listener?.invoke(it.dismissType, it.infoMsg)
    }
}
