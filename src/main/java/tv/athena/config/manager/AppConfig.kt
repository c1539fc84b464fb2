/*
 * Serves typed lookups from a ConfigMgr's config map and notifies per-key listeners of changes.
 * init must run first: it records bssCode, sets the host header on the HTTP service, creates the
 * ConfigMgr and subscribes to Sly, which delivers ConfigChangedEvent to onRefreshConfigEvent.
 * Before init, every getter returns its default.
 */
package tv.athena.config.manager

import app.key.KeyChangeListener
import app.log.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.http.api.IHttpService
import app.json.JsonUtils
import java.util.concurrent.ConcurrentHashMap

object AppConfig {

    private var configMgr: ConfigMgr? = null

    var bssCode: String = ""
        private set

    private var listeners = ConcurrentHashMap<String, MutableList<KeyChangeListener>>()

    fun getInt(key: String, defaultVal: Int): Int {
        return try {
            // A missing key reads as an empty string, which fails to parse and yields the default;
            // for example "42" gives 42, while an absent key or "4x" gives defaultVal.
            Integer.parseInt(getString(key, ""))
        } catch (ex: Throwable) {
            defaultVal
        }
    }

    fun getLong(key: String, defaultVal : Long) : Long {
        return try {
            getString(key,"").toLong()
        } catch (ex : Throwable) {
            defaultVal
        }
    }

    fun getString(key: String, defaultVal: String) : String = configMgr?.getConfigMap()?.get(key) ?: defaultVal

    fun init(bssCode: String, baseUrl: String) {
        AppConfig.bssCode = bssCode

        // Throws if no IHttpService is registered; calling init again replaces the ConfigMgr and
        // starts another refresh timer.
        Axis.getService(IHttpService::class.java)!!.config().addHeader("AppConfig_EnvHost_Key", baseUrl)
        configMgr = ConfigMgr(bssCode)


        Sly.subscribe(this)
    }

    fun addListener(key: String, callBack: KeyChangeListener) {
        // Listener lists are mutated and iterated only under the AppConfig class lock.
        synchronized(AppConfig::class.java) {
            if (listeners[key] == null) {
                val list = mutableListOf<KeyChangeListener>()
                list.add(callBack)
                listeners[key] = list
            } else {
                listeners[key]?.add(callBack)
            }
        }
    }

    fun removeListener(key: String, callBack: KeyChangeListener) {
        synchronized(AppConfig::class.java) {
            // An emptied list stays in the map under its key.
            if (listeners[key] != null) {
                listeners[key]?.remove(callBack)
            }
        }
    }

    @Suppress("unused")
    @MessageBinding
    fun onRefreshConfigEvent(changedEvent: ConfigChangedEvent) {
        Logger.info(TAG, "onRefreshConfigEvent")
        synchronized(AppConfig::class.java) {
            // Each listener of a key that changed for bssCode receives the key's current value, or
            // an empty string if it is absent; iterating a copy lets a callback add or remove
            // listeners without breaking the loop.
            listeners.keys.asSequence()
                    .filter { changedEvent.hadChanged(bssCode, it) }
                    .forEach { listeners[it]?.toList()?.forEach { l -> l.keyChanged(getString(it, "")) } }
        }
    }

    fun <T> getConfig(key: String, clazz: Class<T>): T? = getConfigOrDefault(key, clazz, null)

    fun <T> getConfigOrDefault(key: String, clazz: Class<T>, default: T?): T? {
        var configObj: T? = default
        configMgr?.getConfigMap()?.let {

            val jsonValue = it[key]
            if (null != jsonValue) {
                try {
                    // A JSON parse failure is logged and leaves the default in place.
                    configObj = JsonUtils.fromJson(jsonValue, clazz)
                } catch (e: Exception) {
                    Logger.d(TAG, "Json Syntax Eception: $key", e)
                }
            }
        }

        return configObj
    }

    private const val TAG = "AppConfig"

}
