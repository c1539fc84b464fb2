/*
 * Holds the single video cache directory for the process. setCacheDir chooses the given path or a
 * folder under the app cache dir and creates it if absent; clearStaleFiles prunes that directory
 * against the preloader's current cache key, so it does nothing before setCacheDir has succeeded.
 */
package app.videocache

import android.util.Log
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.vod.manager.VideoPreloader
import java.io.File


object VideoCacheManager {
    /**
     * 视频缓存目录
     */
    var cacheDirectory: File? = null
        private set

    /**
     * 设置缓存目录
     *
     * @param path 缓存目录，为空时使用应用 cache 目录下的 .vflyVideo 目录
     */
    fun setCacheDir(path: File?) {
        when {
            // If the runtime context or its cacheDir is null, the previous cacheDirectory is kept
            // and still created if missing.
            path == null -> {
                val context = RuntimeContext.getContext()
                context?.cacheDir?.let {
                    cacheDirectory = File(it, ".vflyVideo")
                }
            }
            else -> {
                cacheDirectory = path
            }
        }
        cacheDirectory?.let {
            if (!it.exists()) {
                if (!it.mkdirs()) {
                    // A failed mkdirs is only logged; cacheDirectory stays set.
                    Log.e("VodVideoCache", "video cache dir error !")
                }
            }
        }
    }

    /**
     * 清除缓存目录中除当前缓存 key 对应文件以外的文件
     */
    fun clearStaleFiles() {
        // No-op when the directory is unset, missing or unreadable, since listFiles then yields
        // null.
        cacheDirectory?.listFiles()?.let {
            for (file in it) {
                // Matching is by name only, so a subdirectory with the key name survives; other
                // subdirectories go with their contents.
                if (file.name != VideoPreloader.getInstance().getCacheKey()) {
                    file.deleteRecursively()
                }
            }
        }
    }
}
