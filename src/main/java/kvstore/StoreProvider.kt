package kvstore

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.RuntimeInfo

/**
 * A small key-value store shared by the app's processes (the multidex loader process writes, the
 * main process reads).
 */
object StoreProvider {
    private const val STORE_NAME = "athena_kv_store"

    @JvmStatic
    fun getStore(): Store? {
        @Suppress("DEPRECATION")
        val preferences = RuntimeInfo.getAppContext()
            .getSharedPreferences(STORE_NAME, Context.MODE_MULTI_PROCESS)
        return Store(preferences)
    }

    class Store(private val preferences: SharedPreferences) {
        fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            preferences.getBoolean(key, defaultValue)

        fun putBoolean(key: String, value: Boolean) {
            preferences.edit().putBoolean(key, value).commit()
        }
    }
}
