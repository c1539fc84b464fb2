/*
 * Implementers may skip getAppId and getChannelId, which then return an empty string.
 */
package app.appinfo

import android.content.Context
import user.UserInfo

interface AppInfoProvider {
    fun getContext(): Context?
    fun getAppId(): String? = ""
    fun getReporter(): EventReporter?
    fun getChannelId(): String? = ""
    fun getUserInfo(): UserInfo?
}
