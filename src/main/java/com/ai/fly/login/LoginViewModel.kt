/*
 * Runs the server login that follows a third-party sign-in. loginByPlatform calls
 * LoginService.login and passes the reply to handleLoginCallback. That method either publishes the
 * reply or null, or, when needInitUserInfo is set, calls initUserInfo and lets onWupLoginCallback
 * publish once that second call returns. loginResultLiveData is the only output: a value means
 * success, null means failure. Each branch sends one LoginSuccess or LoginFailed event tagged by
 * the platform code.
 */
package com.ai.fly.login

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ai.fly.base.wup.VF.LoginRsp
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.overseaaccount.entity.AccountLoginResult

import app.stats.StatisticsReporter2

import tv.athena.core.axis.Axis

class LoginViewModel(application: Application?) : BaseAndroidViewModel(application) {
    /**
     * LoginActivity observes this; null signals failure, a non-null value signals success.
     */
    val loginResultLiveData = MutableLiveData<WupLoginResult?>()

    private val loginService = Axis.getService(LoginService::class.java)

    /**
     * 通过第三方平台登录
     */
    fun loginByPlatform(
        from: Int,
        userName: String?,
        iconUrl: String?,
        imageUrl: String?,
        accountLoginResult: AccountLoginResult
    ) {
        // from is the platform code chosen in LoginActivity; accountLoginResult is kept so
        // initUserInfo can reuse its nickname and avatar.
        val request = loginService?.login(from, userName, iconUrl, imageUrl)
        newCall(request) {
            handleLoginCallback(this, from, accountLoginResult, it)
        }
    }

    private fun initUserInfo(from: Int, result: AccountLoginResult, wupLoginResult: WupLoginResult, userInfo: LoginRsp?) {
        // Sends the third-party nickname and avatar together with the server's loginRsp.
        val request =loginService?.setInitUserInfo(
            result.nickname,
            result.avatarUrl,
            1,
            userInfo
        )
        newCall(request) {
            onWupLoginCallback(wupLoginResult, this, it)
            // A null value also counts as failure and is reported as "init failed"; on success the
            // reason text is not used.
            reportLoginResult(it.value == true, from, "init failed")
        }
    }

    // from 1: Facebook, otherwise Google
    private fun reportLoginResult(success: Boolean, from: Int, result: String) {
        // Example: from 1 failing with "data null" gives "FACEBOOK-data null"; from 2 succeeding
        // gives "GOOGLE".
        val event = if (success) "LoginSuccess" else "LoginFailed"
        StatisticsReporter2.getInstance().onEventWithParams(
            event,
            if (from == 1) {
                if (success) "FACEBOOK" else "FACEBOOK-$result"
            } else {
                if (success) "GOOGLE" else "GOOGLE-$result"
            }, null
        )
    }

    companion object {
        private fun handleLoginCallback(
            viewModel: LoginViewModel,
            from: Int,
            accountLoginResult: AccountLoginResult,
            it: Result2<WupLoginResult>
        ) {
            val wupLoginResult = it.value
            // With no reply value, the activity receives null and shows the failure tip.
            if (wupLoginResult == null) {
                viewModel.loginResultLiveData.value = null
                viewModel.reportLoginResult(false,from, "data null")
            }else {
                // 去初始化用户信息
                if (wupLoginResult.needInitUserInfo) {
                    // On this path the success or failure event is sent once initUserInfo
                    // completes.
                    viewModel.initUserInfo(from, accountLoginResult, wupLoginResult, wupLoginResult.loginRsp)
                } else {
                    // 先更新登录数据
                    if (wupLoginResult.success) {
                        viewModel.loginResultLiveData.value = wupLoginResult
                        viewModel.reportLoginResult(true, from,"")
                    } else {
                        viewModel.loginResultLiveData.value = null
                        // Example: from 2 with resultCode 3 reports "GOOGLE-result=3".
                        viewModel.reportLoginResult(false, from,"result=${wupLoginResult.resultCode}")
                    }
                }
            }
        }

        private fun onWupLoginCallback(
            wupLoginResult: WupLoginResult,
            viewModel: LoginViewModel,
            it: Result2<Boolean>
        ) {
            val init = it.value
            if ((init != null && init)) {
                // Marks success so that handleWupLoginResult, which checks this flag, treats the
                // login as successful once user info is set up.
                wupLoginResult.success = true
                // 初始化成功后再更新登录数据
                viewModel.loginResultLiveData.value = wupLoginResult
            } else {
                // Reached both on an explicit false and on a null value.
                viewModel.loginResultLiveData.value = null
            }
        }
    }
}
