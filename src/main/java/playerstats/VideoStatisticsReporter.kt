/*
 * Collects per-play video player statistics and enriches them. Each sample goes down an error or a
 * normal path, chosen by its error code and buffering count. Each path sends one analytics event
 * per sample through the Firebase listener. It also appends the sample's JSON form to its own
 * cache array, which is flushed to ReportHelper once it reaches maxCacheSize. Remote config flags
 * decide whether each upload actually happens, and the caches and parameter maps are shared state
 * of this object.
 */
package playerstats

import android.text.TextUtils
import app.metrics.CompositeMetricsCallback
import app.videocache.StatisticsParser
import com.ai.fly.base.report.ReportHelper
import com.ai.fly.base.report.ReportType
import com.ai.fly.base.statistic.FirebaseStatistic
import com.ai.fly.video.bean.VideoPlayerSetting
import com.google.gson.Gson
import com.dralavo.config.RemoteConfigCenter
import app.log.Logger
import app.stats.StatisticsReporter2
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 视频播放相关指标统计，上报数据平台和FireBase
 */
object VideoStatisticsReporter : CompositeMetricsCallback() {

    /**
     * Pending error samples as JSON objects; replaced with a fresh array after each flush.
     */
    var cacheStatistics: JSONArray = JSONArray()
    /**
     * Pending normal samples, handled the same way by flushNormalLogs.
     */
    var cacheNormalStatistics: JSONArray = JSONArray()
    /**
     * Reused event parameter map; copyReportFields clears it before every fill.
     */
    var normalFirebaseParams = hashMapOf<String, String>()
    var errorFirebaseParams = hashMapOf<String, String>()
    /**
     * With a threshold of 1, each sample is flushed right after it is cached.
     */
    const val maxCacheSize = 1

    /**
     * If the parser yields null the sample is dropped; otherwise the parsed map is changed in
     * place before serialization.
     */
    override fun onPlayStatistics(url: String, statistics: String, firstFrameMs: String) {
        StatisticsParser.parse(statistics)?.run {
            this["firstFrameMs"] = firstFrameMs
            // URLs longer than 60 characters also get a 50-character prefix; an 80-character URL
            // keeps characters 0 to 49 under video_url_substring.
            if (!TextUtils.isEmpty(this["video_url"]) && this["video_url"]!!.length > 60) {
                this["video_url_substring"] = this["video_url"]!!.substring(0, 50)
            }
            onBeforeReport(this)
            Logger.i("ReportVideoLog", "视频链接：${this["video_url"]}  播放器统计数据：${statistics}")
            // Gson turns the map into a JSON string, which is reparsed into a JSONObject so it can
            // be put into the cache arrays.
            val jsonObject = JSONObject(Gson().toJson(this))
            recordStatistics(this, jsonObject)
        }
    }

    /**
     * 复制上报字段
     * @param dest 目标
     * @param src 源
     */
    fun copyReportFields(src: ConcurrentHashMap<String, String>, dest: HashMap<String, String>) {
        // Clearing first keeps keys from a previous event out of this one; every listed key is
        // always set, to an empty string when the source lacks it.
        dest.clear()
        dest["video_url"] = src["video_url"] ?: ""
        dest["errcode"] = src["errcode"] ?: ""
        dest["sysModel"] = src["sysModel"] ?: ""
        dest["buf_count"] = src["buf_count"] ?: ""
        dest["videocodec"] = src["videocodec"] ?: ""
        dest["fstfrm_cost"] = src["fstfrm_cost"] ?: ""
        dest["buf_total_time"] = src["buf_total_time"] ?: ""
        dest["video_url_substring"] = src["video_url_substring"] ?: ""
        dest["fstfrm_decode_cost"] = src["fstfrm_decode_cost"] ?: ""
        dest["header_demux_cost"] = src["header_demux_cost"] ?: ""
        dest["demux_fstfrm__wait_cost"] = src["demux_fstfrm__wait_cost"] ?: ""
        dest["conn_time"] = src["conn_time"] ?: ""
        dest["fstfrm_dl_cost"] = src["fstfrm_dl_cost"] ?: ""
        dest["dl_cost_time_ms"] = src["dl_cost_time_ms"] ?: ""
        dest["dns_time"] = src["dns_time"] ?: ""
        dest["fstfrm_demux_cost"] = src["fstfrm_demux_cost"] ?: ""
        dest["pure_fstfrm_demux_cost"] = src["pure_fstfrm_demux_cost"] ?: ""
        dest["bitrate"] = src["bitrate"] ?: ""
        dest["width"] = src["width"] ?: ""
        dest["height"] = src["height"] ?: ""
        dest["network"] = src["network"] ?: ""
        dest["firstFrameMs"] = src["firstFrameMs"] ?: ""
        dest["play_time"] = src["play_time"] ?: ""
    }

    /**
     * Hook run before logging and serialization; empty here, so the map is reported unchanged.
     */
    fun onBeforeReport(statistics: ConcurrentHashMap<String, String>) {}

    @Synchronized
    fun flushAllCaches() {
        // Normal logs flush first, then error logs; the nested synchronized calls re-enter the
        // monitor this method already holds.
        flushNormalLogs()
        flushErrorLogs()
    }

    fun recordStatistics(statistics: ConcurrentHashMap<String, String>, statisticsJson: JSONObject) {
        // A sample counts as an error when errcode is not exactly "10000", or when buf_count is
        // non-empty and not "0". For example, errcode 10000 with buf_count 2 is an error, while
        // errcode 10000 with no buf_count is normal.
        if ("10000" != statistics["errcode"] || (!TextUtils.isEmpty(statistics["buf_count"]) && "0" != statistics["buf_count"])) {
            reportErrorLog(statistics)
            if (cacheStatistics == null) {
                cacheStatistics = JSONArray()
            }
            cacheStatistics.put(statisticsJson)
            // On the error path, reaching the threshold flushes both caches, whereas the normal
            // path flushes only its own.
            if (cacheStatistics.length() >= maxCacheSize) {
                //缓存数量达到最大阀值，立即上报
                flushAllCaches()
            }
        } else {
            reportNormalLog(statistics)
            if (cacheNormalStatistics == null) {
                cacheNormalStatistics = JSONArray()
            }
            cacheNormalStatistics.put(statisticsJson)
            if (cacheNormalStatistics.length() >= maxCacheSize) {
                flushNormalLogs()
            }
        }
    }

    /**
     * 错误日志
     */
    @Synchronized
    fun flushErrorLogs() {
        if (cacheStatistics != null && cacheStatistics.length() > 0) {
            // The cache is reset below even when uploading is disabled, so it does not keep
            // growing.
            if (getPlayerSetting()?.setting?.uploadErrorVideoLog == true) {
                val param: MutableMap<String, String> = ConcurrentHashMap()
                param["VideoPlayerStatisticsList"] = cacheStatistics.toString()
                ReportHelper.report(ReportType.VideoPlayerStatistics, param)
            }
            cacheStatistics = JSONArray()
        }
    }

    fun reportErrorLog(statistics: ConcurrentHashMap<String, String>) {
        // The event fires per sample whatever the cache holds; if no Firebase listener is
        // registered, the call is skipped.
        if (getPlayerSetting()?.setting?.uploadErrorVideoLogFireBase == true) {
            copyReportFields(statistics, errorFirebaseParams)
            StatisticsReporter2.getInstance().getListener(FirebaseStatistic::class.java)?.onEventWithParams("VideoErrorLog", "", errorFirebaseParams)
        }
    }

    /**
     * 正常日志
     */
    @Synchronized
    fun flushNormalLogs() {
        // Mirrors flushErrorLogs for the normal cache, under its own config flag and report type.
        if (cacheNormalStatistics != null && cacheNormalStatistics.length() > 0) {
            if (getPlayerSetting()?.setting?.uploadNormalVideoLog == true) {
                val param: MutableMap<String, String> = ConcurrentHashMap()
                param["VideoPlayerNormalStatisticsList"] = cacheNormalStatistics.toString()
                ReportHelper.report(ReportType.VideoPlayerNormalStatisticsList, param)
            }
            cacheNormalStatistics = JSONArray()
        }
    }

    fun reportNormalLog(statistics: ConcurrentHashMap<String, String>) {
        if (getPlayerSetting()?.setting?.uploadNormalVideoLogFireBase == true) {
            copyReportFields(statistics, normalFirebaseParams)
            StatisticsReporter2.getInstance().getListener(FirebaseStatistic::class.java)?.onEventWithParams("VideoNormalLog", "", normalFirebaseParams)
        }
    }

    /**
     * Reads the remote config object, falling back to a default-constructed setting; its flags
     * gate every upload and event.
     */
    fun getPlayerSetting(): VideoPlayerSetting? {
        return RemoteConfigCenter.getObjectOrDefault(
                "video_player_setting",
                VideoPlayerSetting::class.java,
                VideoPlayerSetting()
        )
    }
}
