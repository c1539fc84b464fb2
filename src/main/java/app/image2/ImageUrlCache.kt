/*
 * Process-wide holder for the URL cache, the width scale factor and the speed-based index offset
 * used by ImageResourceUtil. sizeConfig is created once in init with empty lists.
 */
package app.image2

import androidx.collection.LruCache
import com.bi.basesdk.image.util.ImageSizeConfig
import com.bi.basesdk.util.downloadspeed.DownloadSpeedMonitor
import app.log.Logger

object ImageUrlCache {
    /**
     * Holds at most 1024 path-to-URL entries and evicts the least recently used.
     */
    private val urlCache: LruCache<String, String> = LruCache(1024)

    fun getScale(): Float {
        return 90 / 100f
    }

    // 根据当前网络实际下载速度选择合适的URL
    private var sizeConfig: ImageSizeConfig? = null
    fun getSpeedOffset(): Int {
        val speed = DownloadSpeedMonitor.getDownloadSpeed()
        var offset = 0
        // The offset stays 0 when no positive download speed is measured.
        if (speed > 0 && sizeConfig != null) {
            offset = sizeConfig!!.findQualityOffset(speed)
        }
        Logger.info("ImageResourceUtil", "Speed Offset $speed -> $offset")
        return offset
    }

    fun getCachedUrl(path: String): String? {
        return urlCache[path]
    }

    fun cacheUrl(path: String, url: String) {
        urlCache.put(path, url)
    }

    fun initSizeConfig() {
        if (sizeConfig == null) {
            sizeConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    init {
        initSizeConfig()
    }
}
