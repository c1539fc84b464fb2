/*
 * Storage abstraction: a cache directory, path resolution, an availability check, and a metrics
 * session.
 */
package app.storage

import app.metrics.MetricsCallback
import java.io.File

interface StorageProvider {
    fun getCacheDir(): File?
    fun resolvePath(path: String?): String?
    fun isAvailable(): Boolean
    val session: MetricsCallback?
}
