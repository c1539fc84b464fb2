/*
 * Top-level helpers for the payment screens. They pick legal page URLs by package, open those
 * pages in the web view service, turn subscription period codes and billing response codes into
 * display text, and report how a goods load ended.
 */
package com.ai.fly.pay.inapp

import app.stats.StatisticsReporter2
import android.app.Activity
import com.ai.fly.pay.R
import com.android.billingclient.api.BillingClient
import com.bi.basesdk.AppService
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.webview.WebViewService
import tv.athena.core.axis.Axis
import tv.athena.util.NetworkUtils
import java.util.Locale

/**
 * Returns the first URL only when AppService is registered and isNoizzPkg returns true. A missing
 * service falls back to the default page, and getTermsOfUseUrl below works the same way.
 */
fun getPrivacyPolicyUrl(): String {
    val appService = Axis.getService(AppService::class.java)
    return if (appService != null && appService.isNoizzPkg()) {
        "https://legal.example/agreement/PrivacyPolicy.html"
    } else {
        "https://static.example/default/PrivacyPolicy.htm"
    }
}

fun getTermsOfUseUrl(): String {
    val appService = Axis.getService(AppService::class.java)
    return if (appService != null && appService.isNoizzPkg()) {
        "https://legal.example/agreement/UserAgreement.html"
    } else {
        "https://static.example/default/TermsofUseandEndUserLicenseAgreement.htm"
    }
}


/**
 * Handles six ISO 8601 period codes. For example, "P3M" with "$4.99" gives "3 Month：$4.99". Any
 * other code, including null, gives an empty string. Locale.US keeps the formatting fixed.
 */
fun formatSubscriptionPeriod(it: String?, formattedPrice: String?): String {
    when (it) {
        "P1M" -> {
            return String.format(Locale.US, "1 Month：%s", formattedPrice)
        }
        "P1W" -> {
            return String.format(Locale.US, "1 Week：%s", formattedPrice)
        }
        "P1Y" -> {
            return String.format(Locale.US, "1 Year：%s", formattedPrice)
        }
        "P3M" -> {
            return String.format(Locale.US, "3 Month：%s", formattedPrice)
        }
        "P4W" -> {
            return String.format(Locale.US, "4 Week：%s", formattedPrice)
        }
        "P6M" -> {
            return String.format(Locale.US, "6 Month：%s", formattedPrice)
        }
        else -> return ""
    }
}

fun joinStrings(qlResult: List<String>?): String {
    // Uses joinToString's default ", " separator, and a null list gives an empty string.
    return qlResult?.joinToString() ?: ""
}

/**
 * Unlisted codes, and null, fall through to the else branch. For example, 99 gives "Unknown
 * Fail(99)" and null gives "Unknown Fail(null)".
 */
fun getBillingErrorMessage(code: Int?): String {
    return when (code) {
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
            "Play Store service is not connected now"
        }
        BillingClient.BillingResponseCode.OK -> {
            "Success"
        }
        BillingClient.BillingResponseCode.USER_CANCELED -> {
            "Canceled"
        }
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
            "Network connection is down"
        }
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
            "Sign in to Google play store Or Update your Google play store"
        }
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
            "Requested product is not available for purchase"
        }
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
            "Developer error"
        }
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
            "Not support"
        }
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
            "Request timeout，check your network"
        }
        BillingClient.BillingResponseCode.ERROR -> {
            "Fatal error"
        }
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
            "Failure to purchase since item is already owned"
        }
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
            "Failure to consume since item is not owned"
        }
        else -> {
            "Unknown Fail(${code})"
        }
    }

}


fun gotoPrivacyPolicy(activity: Activity?) {
    // Does nothing for a null activity. The title is null when the app context is unavailable.
    activity ?: return

    val title = RuntimeContext.getAppContext()?.getString(R.string.pay_privacy_policy)
    val url = getPrivacyPolicyUrl()
    Axis.getService(WebViewService::class.java)?.gotoWebView(activity, title, url)

}

fun gotoTermsOfUse(activity: Activity?) {
    activity ?: return

    val title = RuntimeContext.getAppContext()?.getString(R.string.pay_terms_use)
    val url = getTermsOfUseUrl()
    Axis.getService(WebViewService::class.java)?.gotoWebView(activity, title, url)
}


fun reportSubscribeResult(result: Result2<GoodsResponse>?, bizType: String) {

    // -122 marks a null result. -121 marks a result whose value is missing or has no code.
    // Anything else reports the server's code.
    val resultCode = when {
        result == null -> -122
        else -> result.value?.code ?: -121
    }
    // True when any step from result down to payConf is null, not only payConf itself.
    val payConfEmpty = result?.value?.data?.payConf == null

    val map = HashMap<String, String>()
    map["net_available"] = NetworkUtils.isNetworkAvailable(RuntimeContext.getAppContext()).toString()
    map["code"] = resultCode.toString()
    map["pay_conf_null"] = payConfEmpty.toString()
    map["biz"] = bizType

    // Sent on every call, whether or not the load succeeded.
    StatisticsReporter2.getInstance().onEventWithParams("SubscribeVFlyServer", "", map)


}
