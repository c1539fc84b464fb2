/*
 * Supplies the push library's configuration. Each listener and provider getter creates its object
 * on the first call and caches it in a nullable field, so later calls return the same instance.
 * Registration type, the upload switch and the custom host live in SharedPrefs, and the
 * companion's setters write the same keys its getters read.
 */
package com.ai.fly.push

import com.ai.fly.R
import android.content.Context
import app.push2.AliasListener
import app.push2.LogFileProvider
import app.push2.MessageListener
import app.push2.NotificationListener
import app.push2.ProfileProvider
import app.push2.PushConfig
import app.push2.PushSettings
import app.push2.RegisterListener
import app.push2.ReportListener
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.config.RemoteConfigCenter
import app.log.Logger
import tv.athena.util.RuntimeInfo

class VFlyPushConfig : PushConfig {

    /**
     * Remote config key read by isDebugMode, with false as the default.
     */
    val OPTIMIZE_KEY = "pushEnableOptimize"

    private var pushReportHandler: MessageListener? = null

    private var jumpAction: AliasListener? = null

    private var reportHandler: RegisterListener? = null

    private var backgroundConfig: PushSettings? = null

    private var logReporter: ReportListener? = null

    private var editImageProvider: LogFileProvider? = null

    private var userProfileProvider: ProfileProvider? = null

    private var defaultProcessor: NotificationListener? = null

    /**
     * Lazy creation: the elvis operator returns the cached object, otherwise run stores a new one
     * and returns it. Every other listener and provider getter follows the same pattern.
     */
    override fun getReportListener(): ReportListener? {
        return logReporter ?: run {
            logReporter = PushLogReporter()
            logReporter
        }
    }

    override fun getLogFileProvider(): LogFileProvider? {
        return editImageProvider ?: run {
            editImageProvider = PushEditImageProvider()
            editImageProvider
        }
    }

    override fun getProfileProvider(): ProfileProvider? {
        return userProfileProvider ?: run {
            userProfileProvider = PushUserProfileProvider()
            userProfileProvider
        }
    }

    override fun getNotificationListener(): NotificationListener? {
        return defaultProcessor ?: run {
            defaultProcessor = PushDefaultProcessor()
            defaultProcessor
        }
    }

    /**
     * Uses the stored registration type but replaces any negative value with 2. For example, a
     * stored -1 yields 2, and an unset key yields the default 1.
     */
    override fun getRetryCount(): Int {
        var regType = VFlyPushConfigHelper.getRegType()
        if (regType < 0) {
            regType = 2
        }

        Logger.info("VFlyPushConfig", "getRegType:$regType")
        return regType
    }

    override fun getSwitches(): PushSettings? {
        return backgroundConfig ?: run {
            backgroundConfig = PushBackgroundConfig()
            backgroundConfig
        }
    }

    override fun getRetryLimit(): Int {
        return R.drawable.push_ic_launcher
    }

    /**
     * Returns the stored custom host, or the built-in default when none has been set.
     */
    override fun getRegId(): String? {
        return VFlyPushConfigHelper.getCustomHost()
    }

    override fun getChannelId(): Int {
        return R.drawable.push_ic_launcher
    }

    override fun getContext(): Context? {
        return RuntimeInfo.getAppContext()
    }

    override fun getAppKey(): String? {
        return null
    }

    override fun isReportEnabled(): Boolean {
        return false
    }

    override fun isDebugMode(): Boolean {
        return RemoteConfigCenter.getBoolean(OPTIMIZE_KEY, false)
    }

    override fun getMessageListener(): MessageListener? {
        return pushReportHandler ?: run {
            pushReportHandler = PushReportHandler()
            pushReportHandler
        }
    }

    override fun getAliasListener(): AliasListener? {
        return jumpAction ?: run {
            jumpAction = PushJumpAction()
            jumpAction
        }
    }

    override fun getPort(): Int {
        return R.drawable.notification_logo
    }

    /**
     * Caching keeps one PushTokenBinder, so its retry counter, stored token and handler are shared
     * by every registration callback.
     */
    override fun getRegisterListener(): RegisterListener? {
        return reportHandler ?: run {
            reportHandler = PushTokenBinder()
            reportHandler
        }
    }

    /**
     * tool function
     */
    companion object VFlyPushConfigHelper {
        fun getCustomHost(): String {
            return SharedPrefs.getString("custom_host", "push-host.example")
        }

        /**
         *  @return regType
         */
        fun getRegType(): Int {
            // Logs one read of reg_type and returns a second read; both reads default to 1.
            Logger.info("getPushRegType", "getRegType:${SharedPrefs.getInt("reg_type", 1)}")
            return SharedPrefs.getInt("reg_type", 1)
        }

        /**
         *  @return 获取是否要上传push
         */
        fun getPushUpload(): Int {
            // PushReportHandler uploads only when this returns 1.
            Logger.info("getPushUpload", "getPushUpload:${SharedPrefs.getInt("push_upload", 1)}")
            return SharedPrefs.getInt("push_upload", 1)
        }

        fun setCustomHost(customHost: String) {
            SharedPrefs.putString("custom_host", customHost)
        }

        fun setRegType(regType: Int) {
            SharedPrefs.putInt("reg_type", regType)
        }

        /**
         * Any value other than 1 turns off every upload in PushReportHandler.
         */
        fun setPushUpload(pushUpload: Int) {
            SharedPrefs.putInt("push_upload", pushUpload)
        }
    }
}
