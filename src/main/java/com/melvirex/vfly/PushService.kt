/*
 * Declares the push contract that callers use: set up the push SDK with a context and an optional
 * PushConfig, parse incoming intents, bind or unbind an account by uid, check tags, set a city,
 * react to foreground screen actions, and report, read or clear the token. Every parameter carries
 * an UNUSED_PARAMETER suppression. @Keep preserves the interface through shrinking, and the binder
 * in this package returns VFlyPushService for it.
 */
package com.melvirex.vfly

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.push2.PushConfig

/**
 * 推送消息相关接口
 *
 */
@Keep
interface PushService {
    /**
     * 初始化推送SDK
     */
    fun initPush(@Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") config: PushConfig?)

    /**
     * 接收push透传数据
     */
    fun parseYYPushNotification(@Suppress("UNUSED_PARAMETER") intent: Intent): Boolean

    /**
     * 绑定用户
     */
    fun bindAccount(@Suppress("UNUSED_PARAMETER") uid: String)

    /**
     * 解绑用户
     */
    fun unBindAccount(@Suppress("UNUSED_PARAMETER") uid: String?)

    /**
     * 是否有push标签
     */
    fun actionHasPushTag(@Suppress("UNUSED_PARAMETER") tag: String): Boolean

    /**
     * 更新当前位置
     */
    fun setLocation(@Suppress("UNUSED_PARAMETER") city: String)

    /**
     * 切换到前台的回调
     */
    fun onScreenAction(@Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER")action:String)

    /**
     * 上报token
     */
    fun reportTokenToVFly()

    /**
     * 获取当前 token
     */
    fun getToken(): String?

    /**
     * 清除当前 token
     */
    fun clearToken()

    /**
     * Declares no members, and nothing in this interface refers to it.
     */
    class PushServiceHolder
}
