package configinit

import android.content.Context

/**
 * What the remote config center needs at init: a context, whether this is a debug build, and
 * the least time in milliseconds between two fetches.
 */
interface ConfigInitParams {
    fun getContext(): Context

    fun isDebug(): Boolean

    fun getCacheInterval(): Long
}
