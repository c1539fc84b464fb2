/*
 * Wraps Firebase Remote Config as a process-wide singleton. Until init runs, remoteConfig is null
 * and every getter returns its default. init throttles fetches using a last-fetch time stored in
 * ConfigStore. Whether it reuses the cached values or its fetch completes, it pushes each key's
 * current string to the callbacks registered for that key. Domain lookups are passed to
 * DomainConfig.
 */
package com.dralavo.config

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dralavo.config.callback.ConfigChangeCallback
import app.log.Logger
import configinit.ConfigInitParams
import app.config.ConfigStore
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

object RemoteConfigCenter {

    private val gson = Gson()
    private var remoteConfig: FirebaseRemoteConfig? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Logs success or failure but notifies in both cases, so listeners receive whatever values are
     * active.
     */
    object FetchCompleteListener : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            Logger.i("RemoteConfigCenter", "fetchAndActivate successful: " + task.isSuccessful )
            notifyListeners()
        }

    }

    fun <T> getObject(key: String, clazz: Class<T>) = getObjectOrDefault(key, clazz, null)

    /**
     * A null or empty string, or JSON that Gson cannot parse into clazz, yields defaultValue.
     */
    fun <T> getObjectOrDefault(key: String, clazz: Class<T>, defaultValue: T?): T? {
        val jsonString = remoteConfig?.getString(key)
        if (TextUtils.isEmpty(jsonString)) {
            return defaultValue
        }
        try {
            return gson.fromJson(jsonString, clazz)
        } catch (e: Exception) {
            Logger.d("RemoteConfigCenter", "Json Syntax Eception: $key", e)
        }
        return defaultValue
    }

    fun getString(key: String, defVal: String): String {
        val value = remoteConfig?.getString(key)
        if (value.isNullOrEmpty()) {
            return defVal
        }
        return value
    }

    /**
     * Any integer above zero is true. "0" or "-2" give false, while "true" or an empty value fail
     * toInt and return defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            getString(key, "").toInt() > 0
        } catch (e: Throwable) {
            defaultValue
        }
    }

    private var lastFetchTime = 0L

    fun init(initConfig: ConfigInitParams) {
        ConfigStore.init(initConfig.getContext())
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Takes the later of the stored time and the in-memory time, so a second init call in the
        // same process cannot move it backwards.
        lastFetchTime = max(ConfigStore.getLastFetchTime(), lastFetchTime)
        val currentTime = System.currentTimeMillis()
        var minimumInterval = initConfig.getCacheInterval()
        // Outside debug mode, the interval is raised to at least one hour, which is 3,600,000 ms.
        if (!initConfig.isDebug() && minimumInterval < 60 * 60 * 1000) {
            minimumInterval = 60 * 60 * 1000L
        }
        // If the clock is earlier than the last fetch time, the second condition fails and a fetch
        // is forced.
        if (currentTime - lastFetchTime < minimumInterval && currentTime >= lastFetchTime) {
            Logger.i("RemoteConfigCenter", "时间间隔小，采用上次缓存")
            notifyListeners()
            return
        }
        try {
            if (initConfig.isDebug()) {
                // In debug mode, Firebase itself may fetch every 720 seconds, which is 12 minutes.
                val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60L * 12)
                    .build()
                remoteConfig?.setConfigSettingsAsync(configSettings)

            }
            // The time is stored before the fetch result is known, so a failed fetch still starts
            // a new interval.
            lastFetchTime = currentTime
            ConfigStore.setLastFetchTime(currentTime)
            remoteConfig?.fetchAndActivate()?.addOnCompleteListener(FetchCompleteListener)
        } catch (e: Exception) {
            Logger.i("RemoteConfigCenter", "initConfig error: $e")
        }
    }


    /**
     * Keyed by remote-config key. Each list is a plain ArrayList, changed only inside the
     * synchronized blocks below.
     */
    private var listeners: MutableMap<String, MutableList<ConfigChangeCallback>> = ConcurrentHashMap()

    fun addListener(key: String, callBack: ConfigChangeCallback) {
        synchronized(RemoteConfigCenter::class.java) {
            if (listeners[key] == null) {
                val list: MutableList<ConfigChangeCallback> = ArrayList()
                list.add(callBack)
                listeners[key] = list
            } else {
                listeners[key]?.add(callBack)
            }
        }
    }

    fun removeListener(key: String, callBack: ConfigChangeCallback) {
        synchronized(RemoteConfigCenter::class.java) {
            listeners[key]?.remove(callBack)
        }
    }

    private fun notifyListeners() {
        for (key in listeners.keys) {
            val configCallbacks = listeners[key]
            if (configCallbacks != null) {
                // Iterates over a copy, so a callback can add or remove listeners without
                // disturbing the loop.
                for (callback in ArrayList(configCallbacks)) {
                    // Each callback is called on every notify whether or not its value changed,
                    // and it receives "" when the key is unset.
                    callback.keyChanged(getString(key, ""))
                }
            }
        }
    }

    /**
     * 根据域名配置来获取指定域名的IP地址
     */
    fun getMappedDomain(key: String): String? {
        // DomainConfig reads the "ip_map" key through getString.
        return DomainConfig.lookup(key)
    }
}
