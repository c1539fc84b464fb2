/*
 * Forwards every AppInfoProvider call to a swappable delegate; until setDelegate receives a
 * provider, or after it receives null, each getter returns null.
 */
package app.appinfo

import android.content.Context
import user.UserInfo

object AppInfoHolder : AppInfoProvider {
    private var delegate: AppInfoProvider? = null

    override fun getContext(): Context? = delegate?.getContext()

    override fun getAppId(): String? = delegate?.getAppId()

    override fun getReporter(): EventReporter? = delegate?.getReporter()

    override fun getChannelId(): String? = delegate?.getChannelId()

    override fun getUserInfo(): UserInfo? = delegate?.getUserInfo()

    fun setDelegate(value: AppInfoProvider?) {
        delegate = value
    }
}
