/*
 * Declares three ways to leave an Activity, each opening a policy or terms page given by a URL.
 */
package mt.service.abtest

import android.app.Activity

import androidx.annotation.Keep

@Keep
interface IUserAgreementService {
    fun gotoPrivacyPolicy(activity: Activity, url: String)
    fun gotoSubcriptionPolicy(activity: Activity, url: String)
    fun gotoTermsOfService(activity: Activity, url: String)
}
