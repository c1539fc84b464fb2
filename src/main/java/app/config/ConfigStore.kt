/*
 * Process-wide store backed by the private "config" preferences; until init runs, getLastFetchTime
 * returns 0 and setLastFetchTime does nothing.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences

object ConfigStore {

    var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Later calls keep the first preferences instance and ignore their context.
        if (prefs != null) {
            return
        }
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    fun getLastFetchTime(): Long {
        return prefs?.getLong("last_fetch_time", 0) ?: 0
    }

    fun setLastFetchTime(time: Long) {
        prefs?.edit()?.putLong("last_fetch_time", time)?.apply()
    }
}
