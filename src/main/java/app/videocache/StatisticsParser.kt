package app.videocache

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the statistics text the player reports after a play (a JSON object of fields such as
 * video_url, errcode, buf_count) into a field map; text that is not a JSON object gives null.
 */
object StatisticsParser {
    @JvmStatic
    fun parse(statistics: String?): ConcurrentHashMap<String, String>? {
        if (statistics.isNullOrEmpty()) {
            return null
        }
        return try {
            val json = JSONObject(statistics)
            val fields = ConcurrentHashMap<String, String>()
            json.keys().forEach { key -> fields[key] = json.optString(key) }
            fields
        } catch (e: Exception) {
            null
        }
    }
}
