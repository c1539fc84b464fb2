/*
 * Builds a configured YY player: createPlayer fills a PlayerConfig from the channel option, using
 * an empty string for each field the option lacks. It passes the cache directory through
 * ensureCacheDir, then asks the player factory for an instance that renders into a texture view.
 */
package com.obdelia.luluchatchannel.player

import android.content.Context
import android.util.Log
import com.yy.transvod.yyplayer.YYPlayerProtocol
import java.io.File
import app.channel2.ChannelConfigProvider

object PlayerFactory {
    fun createPlayer(context: Context): YYPlayerProtocol? {
        // 创建配置实项
        val config = YYPlayerProtocol.PlayerConfig()
        // gslb appId，默认为空
        config.mGslbAppId = ChannelConfigProvider.getChannelOption()?.gslbAppId ?: ""
        // 设备信息，默认为空
        config.mDeviceId = ChannelConfigProvider.getChannelOption()?.deviceId ?: ""
        // 国家/地区，默认为空
        config.mLocalize = ChannelConfigProvider.getChannelOption()?.country ?: ""
        // cache 目录地址
        var cachePath = ChannelConfigProvider.getChannelOption()?.cacheDir ?: ""
        config.mCacheDir = ensureCacheDir(cachePath)
        // 使用 texture 播放
        config.mIsTextureView = true
        // 创建播放器
        return YYPlayerProtocol.Factory.createYYPlayer(context, null, config)
    }

    /**
     * Creates the directory when it is missing and returns its absolute path with a trailing
     * slash, e.g. "/data/cache" gives "/data/cache/". A failed mkdirs or any exception yields an
     * empty string instead.
     */
    fun ensureCacheDir(dirPath: String): String {
        var result: String
        try {
            val file = File(dirPath)
            if (!file.exists()) {
                val created = file.mkdirs()
                if (!created) {
                    Log.e("SmallVideoPlayerManager", "Can't create video cache dir $file")
                    return ""
                }
            }
            result = file.absolutePath + "/"
        } catch (e: Exception) {
            Log.e("SmallVideoPlayerManager", "Set log dir error=$e")
            result = ""
        }

        return result
    }
}
