package com.ai.fly.login

import com.ai.fly.base.wup.VF.LoginRsp

/**
 * Outcome of the app's WUP login. needInitUserInfo asks the screen to set the first nickname and
 * avatar (a new user) before the login counts as done.
 */
class WupLoginResult(
    var success: Boolean,
    val resultCode: Int,
    val msg: String?,
    val needInitUserInfo: Boolean,
    val loginRsp: LoginRsp?
)
