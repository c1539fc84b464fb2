/*
 * Keeps the current A/B test data, restoring it from shared preferences when the service is
 * constructed and replacing it each time checkAbInfoUpdate gets a response that carries a value.
 * The nested ABTestManager owns the Retrofit API and runs the request through
 * BaseViewModel.newCall. With a valid result it calls back first, then posts the data to a
 * LiveData and pushes two reporting limits into DeviceInfoUtil. The callback stores the data,
 * caches it as JSON and reports each field as a string parameter to the FirebaseStatistic
 * listener. getCurAbInfo never returns null.
 */
package com.ai.fly.base.service

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.R
import com.ai.fly.base.bean.ABTestData
import com.ai.fly.base.bean.ABTestDataRsp
import com.ai.fly.base.statistic.FirebaseStatistic
import com.ai.fly.utils.DeviceInfoUtil
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.arch.viewmodel.ResultCallback
import com.yy.mobile.util.pref.SharedPrefUtils
import app.stats.StatisticsReporter2
import io.reactivex.Single
import app.json.JsonUtils
import java.util.HashMap
import retrofit2.http.GET
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis
import com.ai.fly.base.repository.ServerApiType

@ServiceRegister(serviceInterface = ABTestService::class)
class ABTestServiceImpl : ABTestService {

    /**
     * Null only when a response carries null data, because init always assigns a value.
     */
    private var curAbInfo: ABTestData? = null

    /**
     * Runs once per instance. An empty cached string yields a default ABTestData instead of being
     * parsed.
     */
    init {
        val abTestResult: String = SharedPrefUtils.getString(R.string.pre_key_cur_ab_info_result, "")
        curAbInfo = if (!TextUtils.isEmpty(abTestResult)) {
            JsonUtils.fromJson(abTestResult, ABTestData::class.java)
        } else {
            ABTestData()
        }
    }

    @SuppressLint("CheckResult")
    override fun checkAbInfoUpdate() {
         ABTestManager.fetchAbInfo(object : ResultCallback<ABTestDataRsp>{
            override fun onResult(result: Result2<ABTestDataRsp>) {
                // Replaced even when data is null. getCurAbInfo then substitutes a fresh
                // ABTestData.
                curAbInfo = result.value.data
                val resultJson = JsonUtils.toJson(curAbInfo)
                Log.i("ABTestManager", "result=$resultJson");
                // 缓存结果
                SharedPrefUtils.put(R.string.pre_key_cur_ab_info_result, resultJson)
                // Reporting is skipped entirely when no FirebaseStatistic listener is registered.
                val statistic = StatisticsReporter2.getInstance().getListener(FirebaseStatistic::class.java)
                statistic?.apply {
                    // report every value as its string form
                    val map = JsonUtils.fromJson(resultJson, HashMap<String, Any>().javaClass) as? Map<String, Any> ?: return@apply
                    // The cached JSON is parsed back into a map so each top-level field becomes
                    // one parameter, with its value in toString form. If parsing does not yield a
                    // Map, apply returns early and no event is sent.
                    val params = HashMap<String, String>()
                    for ((key, value) in map) {
                        params[key] = value.toString()
                    }
                    onEventWithParams(
                        "AppABTestDataReport",
                        "",
                        params
                    )
                }
            }
        })
    }

    override fun getCurAbInfo(): ABTestData {
        return curAbInfo ?: ABTestData()
    }

    interface ABTestApi {
        @GET("/index.php?r=vfly/ckAbInfo")
        fun getAbInfo(): Single<ABTestDataRsp>
    }

    object ABTestManager : BaseViewModel() {

        /**
         * The API is built on the first getApi call. It requires CommonService to be registered at
         * that point, and the !! throws NullPointerException otherwise.
         */
        private val apiLazy = lazy {
            Axis.getService(CommonService::class.java)!!
                .getRetrofit(ServerApiType.PHP)
                .create(ABTestApi::class.java)
        }
        /**
         * Observers receive either the new data or null when a response has no value.
         */
        private var abTestLiveData = MutableLiveData<ABTestData>()

        @SuppressLint("CheckResult")
        fun fetchAbInfo(callback: ResultCallback<ABTestDataRsp>) {
            val api = getApi()
            newCall(api?.getAbInfo()) { result ->
                //避免空指针
                if (result.value == null) {
                    // The callback is not invoked here, so the service's curAbInfo and cached
                    // preference keep their previous values.
                    abTestLiveData.postValue(null)
                    return@newCall
                }

                // The callback runs before the LiveData post and the limit updates.
                callback.onResult(result)
                abTestLiveData.postValue(result.value.data)
                // Both limits fall back to 10 and 20 respectively when data or the field is null.
                DeviceInfoUtil.setPageLimit(result.value.data?.materialShowReportInterval
                    ?: 10)
                DeviceInfoUtil.setPageSizeMax(result.value.data?.materialShowReportMaxCache
                    ?: 20)
            }
        }

        /**
         * Returns the mutable instance itself, so any caller can also post to it.
         */
        fun getAbTestLiveData() : MutableLiveData<ABTestData>{
            return abTestLiveData
        }

        fun getApi() : ABTestApi {
            return apiLazy.value
        }
    }
}
