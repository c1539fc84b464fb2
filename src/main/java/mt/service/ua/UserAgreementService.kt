/*
 * Opens the privacy policy, subscription policy or terms of service page in a web view. Each goto
 * method checks that an IWebService is registered with Axis, appends the app name to that type's
 * base URL, and passes the result to gotoWebView. The class is registered with Axis as the
 * IUserAgreementService implementation.
 */
package mt.service.ua

import android.app.Activity
import mt.service.abtest.IUserAgreementService
import mt.service.web.IWebService
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = IUserAgreementService::class)
class UserAgreementService : IUserAgreementService {
    enum class UserAgreementType {
        PRIVACY_POLICY, SUBCRIPTION_POLICY, TERMS_OF_SERVICE
    }

    /**
     * Each base URL ends with an empty n query parameter, so the appended appName fills it in; for
     * appName "demo" the privacy target ends in "?n=demo".
     */
    val urlByType = mapOf(
        UserAgreementType.PRIVACY_POLICY to "http://legal.example/admin/important/ios/policy.htm?n=",
        UserAgreementType.SUBCRIPTION_POLICY to "http://legal.example/admin/important/ios/subcription_policy.htm?n=",
        UserAgreementType.TERMS_OF_SERVICE to "http://legal.example/admin/important/ios/terms.htm?n="
    )

    fun ensureWebServiceAvailable() {
        // Throws a plain Exception when no IWebService is registered, so the later !! lookup in
        // each goto method runs only after a non-null check.
        if (Axis.getService(IWebService::class.java) == null) {
            throw Exception("the IWebService not found impl！please recheck！")
        }
    }

    override fun gotoPrivacyPolicy(context: Activity, appName: String) {
        ensureWebServiceAvailable()
        val targetUrl = "${urlByType[UserAgreementType.PRIVACY_POLICY]}$appName"
        Axis.getService(IWebService::class.java)!!.gotoWebView(context, targetUrl)
    }

    override fun gotoSubcriptionPolicy(context: Activity, appName: String) {
        ensureWebServiceAvailable()
        val targetUrl = "${urlByType[UserAgreementType.SUBCRIPTION_POLICY]}$appName"
        Axis.getService(IWebService::class.java)!!.gotoWebView(context, targetUrl)
    }

    override fun gotoTermsOfService(context: Activity, appName: String) {
        ensureWebServiceAvailable()
        val targetUrl = "${urlByType[UserAgreementType.TERMS_OF_SERVICE]}$appName"
        Axis.getService(IWebService::class.java)!!.gotoWebView(context, targetUrl)
    }
}
