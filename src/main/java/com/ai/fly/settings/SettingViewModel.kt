/*
 * Exposes login state and logout to the settings screen through the LoginService obtained from
 * Axis. Without that service, the user reads as logged out.
 */
package com.ai.fly.settings

import android.app.Application
import android.util.Log
import com.ai.fly.base.wup.VF.LogoutRsp
import com.ai.fly.login.LoginService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import tv.athena.core.axis.Axis

class SettingViewModel(application: Application) : BaseAndroidViewModel(application) {

    val loginService = Axis.getService(LoginService::class.java)

    companion object {
        // Only logs the server message; nothing else follows from the result.
        private fun onLogoutResult(event: Result2<LogoutRsp>?) {
            val resp = event?.value
            Log.d("Setting", "Logout result: ${resp?.sMsg}")
        }
    }

    fun isLoggedIn(): Boolean {
        return loginService?.isLogin() ?: false
    }

    fun logout() {
        newCall(loginService?.logout()) { event ->
            onLogoutResult(event)
        }
    }
}
