/*
 * Shows a login prompt to signed-out users. It inflates its layout into itself and, when the login
 * button is tapped, opens login through the LoginService from Axis with source "ME" and reports a
 * click event.
 */
package com.ai.fly.biz.me.widget

import app.stats.StatisticsReporter2
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ai.fly.login.LoginService
import com.ai.fly.user.R
import tv.athena.core.axis.Axis

class UserHomeUnloginLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    init {
        initView()
    }

    fun initView() {
        inflate(context, R.layout.user_home_unlogin_layout, this)
        val mEmptyBtnLogin: TextView = findViewById<TextView>(R.id.mEmptyBtnLogin)
        mEmptyBtnLogin.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val mEmptyBtnLogin: TextView = findViewById<TextView>(R.id.mEmptyBtnLogin)
        if (v == mEmptyBtnLogin) {
            val login = Axis.getService(LoginService::class.java)
            // The context must be an Activity, or this cast throws. If no LoginService is
            // registered, login is skipped but the click event is still reported.
            login?.gotoLogin(context as Activity, "ME")
            StatisticsReporter2.getInstance().onEvent("MeLoginBtnClick")
        }
    }
}
