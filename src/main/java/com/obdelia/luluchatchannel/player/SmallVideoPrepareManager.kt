/*
 * Singleton that sets up a transvod DownloadManager for pre-downloading small videos. The manager
 * is built at first access, only if an application context is available. Its cache goes in a
 * per-session directory under the configured cache dir, and the singleton registers itself as the
 * manager's event listener. It also holds preparation state: a position map, a deque of pending
 * items and protocol-tagged URLs, plus the data classes that describe each item.
 */
package com.obdelia.luluchatchannel.player

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.yy.transvod.download.CronetConfig
import com.yy.transvod.download.DownloadManager
import com.yy.transvod.download.IDownloadManager
import com.yy.transvod.download.OnEventListener
import com.yy.transvod.yyplayer.UrlOption
import app.channel2.ChannelConfigProvider
import java.io.File
import java.util.LinkedList

/**
 * 小视频预下载管理器
 *
 */
object SmallVideoPrepareManager : OnEventListener {
    /**
     * Stays null if no application was available when the object was initialised.
     */
    var downloadManager: DownloadManager? = null
    @JvmField
    var sessionId = ""

    /**
     * A LinkedHashMap, so iteration follows the order positions were inserted, though the declared
     * type is HashMap.
     */
    private var preparedPositionMap: HashMap<Int, PrepareVideoInfo> = LinkedHashMap()

    private var preparePositionDeque: LinkedList<PrepareVideoInfo>? = LinkedList()
    private var urlInfos: List<ProtocolUrlInfo> = ArrayList()

    /**
     * Runs once on first access to the object; the cache directory is resolved before the config
     * is built so its path can be passed in.
     */
    init {
        ChannelConfigProvider.let {
            if (it.getApplication() != null) {
                val cacheDir = getVideoCacheDir(it.getApplication()!!)
                Log.i(
                    "VideoPrepare",
                    "SmallVideo cacheDir=$cacheDir"
                )
                var downloadConfig =
                    IDownloadManager.DownloadManagerConfigure(
                        "YOUR_APP_ID",
                        ChannelConfigProvider.getChannelOption()?.deviceId,
                        ChannelConfigProvider.getChannelOption()?.country,
                        cacheDir,
                        it.getApplication(),
                        null,
                        CronetConfig("")
                    )
                downloadManager = DownloadManager(downloadConfig).apply {
                    setEventListener(
                        this@SmallVideoPrepareManager
                    )
                }
            }
        }
    }

    /**
     * The first call fixes the id as a millisecond timestamp string; later calls return the same
     * value unless sessionId is reassigned.
     */
    fun getSessionId(): String {
        if (sessionId.isEmpty()) {
            sessionId = System.currentTimeMillis().toString()
        }
        return sessionId
    }

    /**
     * Builds cacheDir/sessionId, creating missing parents, and returns the absolute path with a
     * trailing slash, or an empty string when mkdirs fails or an exception is thrown.
     */
    fun getVideoCacheDir(application: Context): String {
        try {
            val logDir = File(ChannelConfigProvider.getChannelOption()?.cacheDir + "/" + getSessionId())
            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    Log.i(
                        "VideoPrepare",
                        "Can't create video cache dir $logDir")
                    return ""
                }
            }
            return logDir.absolutePath + "/"
        } catch (e: Exception) {
            Log.e(
                "VideoPrepare",
                "Set log dir error",
                e
            )
            return ""
        }
    }


    @Keep
    internal data class ProtocolUrlInfo(var url: String, var protocol: UrlOption)

    /**
     * A new item defaults to level 0, not yet successful or started, with a target of 0.2.
     */
    @Keep
    data class PrepareVideoInfo(
        var position: Int,
        var baseInfo: VideoItem?,
        var url: String?,
        var preParedLevel: Int = 0,
        var success: Boolean = false,
        var targetPercent: Float = 0.2f,
        var hasStartPrepared: Boolean = false
    ) {
        /**
         * Declared outside the constructor, so copy, equals and hashCode ignore it.
         */
        var msg: String? = null

        /**
         * Without msg, position 3 prints "pos:3 wait " followed by a newline.
         */
        override fun toString(): String {
            return if (msg == null) {
                String.format(
                    "pos:%d wait \n",
                    position
                )
            } else msg as String
        }
    }

    /**
     * Pairs a video item with an integer percent.
     */
    @Keep
    data class CalculatePrepare(val baseInfo: VideoItem, val percent: Int)

    /**
     * Receives events from the DownloadManager built in init, which registers this object as its
     * listener.
     */
    override fun onEvent(event: Int, errorCode: Int, value: Long, key: String, message: String?, extra: String?) {
    }

    fun setNetworkAvailable(available: Boolean) {
    }
}
