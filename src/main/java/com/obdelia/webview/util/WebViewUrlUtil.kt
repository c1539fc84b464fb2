/*
 * Switches URL schemes per host, as flagged in hostForceMap. The map starts null and must be
 * assigned from outside. downgradeToHttp turns a leading http: into https:, and upgradeToHttps
 * does the reverse. Each one changes the URL only when isHostForced accepts the host that
 * extractHost pulls out. While the map is null or empty, every URL is returned unchanged.
 */
package com.obdelia.webview.util

import java.net.URI
import java.util.concurrent.ConcurrentMap

/**
 * 按 host 配置在 https 与 http 之间强制切换的工具类
 */
internal object WebViewUrlUtil {
    // 配置表中此键的值为 1 时，对所有未单独配置的 host 生效
    const val FORCE_KEY = "force"
    const val HTTPS_PREFIX = "https:"
    const val HTTP_PREFIX = "http:"

    /**
     * A host maps to 1 to force the switch, and any other value refuses it even when FORCE_KEY is
     * 1.
     */
    @JvmField
    var hostForceMap: ConcurrentMap<String, Int>? = null

    /**
     * 检查是否需要将https的Url强制使用http来发送请求
     *
     * @param sourceUrl 原始Url
     * @return http的url
     */
    fun upgradeToHttps(sourceUrl: String?): String? {
        var sourceUrl = sourceUrl
        if (sourceUrl != null && sourceUrl.isNotEmpty() && sourceUrl.startsWith(HTTPS_PREFIX)) {
            val host = extractHost(sourceUrl)
            if (host != null && host.isNotEmpty() && !host.startsWith(HTTP_PREFIX)) {
                if (isHostForced(host)) { // 判断是否需要将https强转为http
                    sourceUrl = sourceUrl.replaceFirst(HTTPS_PREFIX.toRegex(), HTTP_PREFIX)
                }
            }
        }
        return sourceUrl
    }

    /**
     * 检查是否需要将http的Url强制使用https来发送请求
     */
    fun downgradeToHttp(sourceUrl: String?): String? {
        var sourceUrl = sourceUrl
        if (sourceUrl != null && sourceUrl.isNotEmpty() && sourceUrl.startsWith(HTTP_PREFIX)) {
            val host = extractHost(sourceUrl)
            if (host != null && host.isNotEmpty() && !host.startsWith(HTTPS_PREFIX)) {
                if (isHostForced(host)) { // 判断是否需要将http强转为https
                    sourceUrl = sourceUrl.replaceFirst(HTTP_PREFIX.toRegex(), HTTPS_PREFIX)
                }
            }
        }
        return sourceUrl
    }

    /**
     * Returns URI's host for strings starting with http. When parsing finds no host, or URI throws
     * (for example on a space), the whole url comes back instead. Anything else yields null.
     */
    fun extractHost(url: String?): String? {
        if (url != null && url.startsWith("http")) {
            try {
                var host: String? = url
                val uri = URI(url)
                if (uri.host != null) {
                    host = uri.host
                }
                return host
            } catch (e: Throwable) {
                return url
            }
        }
        return null
    }

    /**
     * A host's own entry decides first. Only hosts without an entry fall back to FORCE_KEY being
     * 1. For example, the map {force:1, a.com:0} forces b.com but not a.com.
     */
    fun isHostForced(host: String): Boolean {
        if (hostForceMap != null && hostForceMap!!.size > 0) {
            if (hostForceMap!!.containsKey(host)) {
                return hostForceMap!![host] == 1
            } else if (hostForceMap!!.containsKey(FORCE_KEY)) {
                val appForced = hostForceMap!![FORCE_KEY] == 1
                if (appForced) {
                    return true
                }
            }
        }
        return false
    }
}
