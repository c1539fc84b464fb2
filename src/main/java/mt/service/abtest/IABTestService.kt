/*
 * Declares the contract for an A/B test service. It is started with a context and two ids, and
 * reports whether that start has finished, either as a direct Boolean or as LiveData. Once
 * started, it answers individual tests and returns the full configuration as a string map.
 */
package mt.service.abtest

import android.content.Context

import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IABTestService {
    fun initABTest(context: Context,appsFlyerId: String,uid: String)
    fun isInitFinish(): Boolean
    fun makeDialogIsQuality(): Boolean
    fun purchaseVideoTest(): Int
    fun watermarkTestDefault(): Boolean
    fun watermarkTestPlanA(): Boolean
    fun bannerABTest():Int
    fun abtestConfig(): MutableMap<String, String>
    fun isInitFinishLiveData(): LiveData<Boolean>
}
