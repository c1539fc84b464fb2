package com.bi.baseapi.service.login

import android.app.Activity

/**
 * Sign-in entry of the app, looked up through Axis.
 */
interface ILoginService {
    /**
     * Tells the user on activity that the login failed, with the server's message and code.
     */
    fun doLoginFail(activity: Activity, message: String?, code: Int)

    /**
     * Opens the login dialog over activity; from tells where the request came from.
     */
    fun showLoginDialog(activity: Activity, from: Int)
}
