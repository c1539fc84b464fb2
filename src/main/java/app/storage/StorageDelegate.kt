/*
 * Forwards every StorageProvider call to a swappable delegate set through setDelegate; with none
 * set, lookups return null and isAvailable reports true.
 */
package app.storage

import app.metrics.MetricsCallback
import java.io.File

object StorageDelegate : StorageProvider {

    /**
     * JvmField exposes this as a static field to Java callers.
     */
    @JvmField var delegate: StorageProvider? = null

    fun setDelegate(provider: StorageProvider?) { delegate = provider }

    override fun getCacheDir(): File? = delegate?.getCacheDir()

    override fun resolvePath(path: String?): String? = delegate?.resolvePath(path)

    override fun isAvailable(): Boolean = delegate?.isAvailable() ?: true

    override val session: MetricsCallback?
        get() = delegate?.session
}
