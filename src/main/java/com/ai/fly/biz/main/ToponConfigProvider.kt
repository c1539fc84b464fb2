package com.ai.fly.biz.main

import android.content.Context
import android.util.Log
import app.appinfo.AppInfoProvider
import app.appinfo.EventReporter
import app.stats.StatisticsReporter2
import user.UserInfo

/**
 * What the TopOn ad SDK is set up with: the application context, the app's TopOn ids, and a
 * reporter that logs ad events and counts ad statistics through the app's statistics.
 */
class ToponConfigProvider(private val context: Context) : AppInfoProvider {

    companion object {
        private const val TOPON_APP_ID = "YOUR_TOPON_APP_ID"
        private const val TOPON_APP_KEY = "YOUR_TOPON_APP_KEY"
    }

    private val reporter = object : EventReporter {
        override fun reportEvent(event: String, extra: String) {
            Log.i(event, extra)
        }

        override fun reportStatistics(event: String, key: String) {
            StatisticsReporter2.getInstance().onEventWithContext(context, event, key)
        }
    }

    override fun getContext(): Context? = context

    // AdServiceImpl passes channelId and appId to ATSDK.init as its app id and app key.
    override fun getAppId(): String? = TOPON_APP_KEY

    override fun getChannelId(): String? = TOPON_APP_ID

    override fun getReporter(): EventReporter? = reporter

    override fun getUserInfo(): UserInfo? = null
}
