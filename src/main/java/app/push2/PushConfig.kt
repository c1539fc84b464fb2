/*
 * Settings a push client reads: context, app key, port, registration id and channel, optional
 * listeners and providers, a PushSettings switch set, and retry limits.
 */
package app.push2

import android.content.Context

interface PushConfig {
    fun getContext(): Context?
    fun getAppKey(): String?
    fun getPort(): Int
    fun isDebugMode(): Boolean
    fun getRegId(): String?
    fun getChannelId(): Int
    /**
     * Every listener and provider getter here returns a nullable value, so callers must handle an
     * absent one.
     */
    fun getRegisterListener(): RegisterListener?
    fun isReportEnabled(): Boolean
    fun getReportListener(): ReportListener?
    fun getMessageListener(): MessageListener?
    fun getNotificationListener(): NotificationListener?
    fun getAliasListener(): AliasListener?
    fun getProfileProvider(): ProfileProvider?
    fun getLogFileProvider(): LogFileProvider?
    fun getSwitches(): PushSettings?
    fun getRetryLimit(): Int
    fun getRetryCount(): Int
}
