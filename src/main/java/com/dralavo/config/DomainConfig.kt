package com.dralavo.config

import android.text.TextUtils
import app.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

internal object DomainConfig {
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    private var ipMap: HashMap<String?, String?>? = null
    private val TAG: String = "DomainReplaceUtil"

    /**
     * The map is built once on first use from the "ip_map" key; if parsing yields null or an
     * empty map it is retried on every call.
     */
    fun lookup(key: String): String? {
        if (ipMap == null) {
            val ipMapJsonStr = RemoteConfigCenter.getString("ip_map", "{}")
            // The write lock is released in a finally block, so an exception while parsing
            // does not leave it held.
            lock.writeLock().lock()
            try {
                ipMap = parseJson(ipMapJsonStr)?.takeIf { it.isNotEmpty() }
            } finally {
                lock.writeLock().unlock()
            }
        }
        var ip: String? = null
        lock.readLock().lock()
        try {
            if (ipMap != null) {
                ip = ipMap!![key]
            }
        } finally {
            lock.readLock().unlock()
        }
        return ip
    }

    private fun parseJson(input: String?): HashMap<String?, String?>? {
        // An empty input gives null rather than an empty map.
        if (TextUtils.isEmpty(input)) {
            return null
        }
        try {
            val jsonObject = JSONObject(input)
            val keys: Iterator<*> = jsonObject.keys()
            val map = HashMap<String?, String?>()
            while (keys.hasNext()) {
                val key = keys.next() as String
                // A non-string value is skipped.
                val value = jsonObject[key] as? String ?: continue
                Logger.i(TAG, "key: $key, value: $value")
                map[key] = value
            }
            return map
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
