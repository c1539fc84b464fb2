/*
 * Supplies crash configuration through CrashApi and sets the leak-close delegate, both on first
 * access of the object.
 */
package tv.athena.crash.impl

import tv.athena.crash.api.ICrashConfig

object CrashConfigImpl : ICrashConfig {
    init {
        // Overwrites any configuration provider that was set earlier.
        CrashApi.crashConfigProviderDelegate = this
        CrashApi.leakCloseableDelegate = object : ICrashLeakClose {
            // Always reports true.
            override fun isCrashLeakClose(): Boolean {
                return true
            }
        }
    }

    /**
     * Fixed values, whatever the host app is.
     */
    override fun getHostAppId(): Int {
        return 0
    }

    override fun getHostAppKey(): String {
        return ""
    }

    override fun getReleaseVersion(): String {
        return ""
    }
}
