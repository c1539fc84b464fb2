/*
 * Reports a pay-likelihood signal to the backend whenever the remote config flag under KEY reads
 * true. observeSpendPossibility registers this view model as a config change listener and checks
 * once at once, keyChanged repeats the same check on each change, and onCleared drops the
 * listener. The report is a suspend call on the IO dispatcher inside viewModelScope, so it is
 * cancelled with the view model, and failures are only logged.
 */
package com.ai.fly.biz.main.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.PayLikelihoodReq
import com.ai.fly.login.LoginService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.config.callback.ConfigChangeCallback
import com.dralavo.net.wup.converter.WupFunction
import com.dralavo.net.wup.converter.WupServant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger
import retrofit2.RetrofitService
import retrofit2.http.Body
import retrofit2.http.POST
import tv.athena.core.axis.Axis

class PredicationViewModel(app: Application) : BaseAndroidViewModel(app), ConfigChangeCallback {

    /**
     * Built on first use; it is null when the common service or its retrofit is unavailable, and
     * then no report is sent.
     */
    private val reportApi by lazy {
        Axis.getService(CommonService::class.java)?.getRetrofit(ServerApiType.WUP)?.create(ReportPayLikelihoodApi::class.java)
    }

    companion object {
        const val TAG = "PredicationViewModel"
        const val KEY = "spend_possibility"
    }


    fun observeSpendPossibility() {
        // Removing before adding keeps repeated observe calls from registering this listener
        // twice, so one config change triggers one report.
        RemoteConfigCenter.removeListener(KEY, this)
        RemoteConfigCenter.addListener(KEY, this)
        reportIfPayPossible()
    }

    private fun reportIfPayPossible() {
        // Defaults to false when the key is absent, so nothing is reported until the remote value
        // is true.
        val payPossible = RemoteConfigCenter.getBoolean(KEY, false)
        Logger.info(TAG, "payPossible:$payPossible")
        if (payPossible) {
            reportApi?.let { api ->
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val result = api.reportPayLikelihood(
                            PayLikelihoodReq().apply {
                                // userId may be null if the login service is not registered; the
                                // request is still sent with a null tId.
                                tId = Axis.getService(LoginService::class.java)?.userId
                                // The probability field is always sent as 1; only the config flag
                                // decides whether a report goes out.
                                iProb = 1
                            }
                        )
                        Logger.info(TAG, "result:$result")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.error(TAG, "reportPayLikelihood error")
                    }
                }
            }
        }
    }

    /**
     * The passed value is only logged; the boolean is re-read from config so the same check
     * applies.
     */
    override fun keyChanged(valuse: String) {
        Logger.info(TAG, "value:$valuse")
        reportIfPayPossible()
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the add in observeSpendPossibility so the config center stops calling this
        // view model once it is cleared.
        RemoteConfigCenter.removeListener(KEY, this)
    }

    @RetrofitService
    @WupServant("vfui")
    interface ReportPayLikelihoodApi {
        @POST("/")
        @WupFunction("reportPayLikelihood")
        suspend fun reportPayLikelihood(@Body body: PayLikelihoodReq): Int?
    }

}
