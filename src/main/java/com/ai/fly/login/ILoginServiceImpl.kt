package com.ai.fly.login

import android.app.Activity
import com.ai.fly.user.R
import com.bi.baseapi.service.login.ILoginService
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil

/**
 * The sign-in entry the shared screens use: failures are told by toast, and the login dialog is
 * the app's LoginActivity.
 */
class ILoginServiceImpl : ILoginService {

    override fun doLoginFail(activity: Activity, message: String?, code: Int) {
        if (message.isNullOrEmpty()) {
            ToastUtil.showResMessage(R.string.login_failed_tips)
        } else {
            ToastUtil.showMessage(message)
        }
    }

    override fun showLoginDialog(activity: Activity, from: Int) {
        Axis.getService(LoginService::class.java)?.gotoLogin(activity, from.toString())
    }
}
