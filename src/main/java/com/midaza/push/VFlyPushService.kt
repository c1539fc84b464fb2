package com.midaza.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.log.Logger
import app.push.CityNameProvider
import app.push.PushNotificationHelper
import com.bi.basesdk.pref.CommonPrefs
import com.melvirex.vfly.PushService
import com.midaza.push.lockscreen.showCachedScreenPushMsg
import com.midaza.push.processor.PushMsgProcessorDispatcher
import com.yy.pushsvc.YYPushManager
import com.yy.pushsvc.model.TicketInfo
import com.yy.pushsvc.services.report.YYTokenBindHttp
import push.payload.PushConfig

/**
 * The app's push service: starts the YY push SDK with the app's set-up, hands taps and SDK
 * callbacks to the style processors, binds the signed-in account and keeps the push token.
 */
class VFlyPushService : PushService {

    private val tag = "VFlyPushService"

    override fun initPush(context: Context, config: app.push2.PushConfig?) {
        PushConfig.setup(context, config)
        YYPushManager.getInstance().init(context, null, null, null, dispatcher)
    }

    override fun parseYYPushNotification(intent: Intent): Boolean {
        return dispatcher.handleIntent(intent)
    }

    override fun bindAccount(uid: String) {
        val context = PushConfig.context ?: return
        val result = YYTokenBindHttp.getinstance().bindAccount(context, TicketInfo(uid, "", 0))
        Logger.i(tag, "bindAccount uid=$uid result=$result")
    }

    override fun unBindAccount(uid: String?) {
        // The YY push SDK of this app binds only; the server keeps the last bound account until
        // the next bind.
        Logger.i(tag, "unBindAccount uid=$uid")
    }

    override fun actionHasPushTag(tag: String): Boolean {
        return PushNotificationHelper.isPushAction(tag)
    }

    override fun setLocation(city: String) {
        CityNameProvider.setCityName(city)
    }

    override fun onScreenAction(context: Context, action: String) {
        if (Intent.ACTION_SCREEN_OFF == action) {
            showCachedScreenPushMsg(context)
        }
    }

    override fun reportTokenToVFly() {
        val token = getToken()
        val type = CommonPrefs.getInstance().getString(KEY_TOKEN_TYPE)
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(type)) {
            Logger.i(tag, "reportTokenToVFly: no token yet")
            return
        }
        PushConfig.config?.getRegisterListener()?.onRegistered(type!!, token)
    }

    override fun getToken(): String? {
        return CommonPrefs.getInstance().getString(KEY_TOKEN)
    }

    override fun clearToken() {
        CommonPrefs.getInstance().putString(KEY_TOKEN, "")
    }

    companion object {
        private const val KEY_TOKEN = "pushToken"
        private const val KEY_TOKEN_TYPE = "pushTokenType"

        /** One dispatcher for the SDK callbacks and the taps, shared by every service instance. */
        private val dispatcher = PushMsgProcessorDispatcher()
    }
}
