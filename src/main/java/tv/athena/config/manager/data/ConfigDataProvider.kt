/*
 * Keeps the current config map for one bssCode and keeps it up to date. Building an instance calls
 * refresh. The first refresh loads the cached response, and after that attempt a cloud request is
 * always made. Cloud results are applied and then written back to the cache. applyResponse
 * overwrites a single shared response object and diffs it against a snapshot, then posts a
 * ConfigChangedEvent listing changed and removed keys. state records the request phase using
 * ConfigScope codes, and setState reports changes to the optional StateListener. refresh is
 * throttled to once per REFRESH_INTERVAL minutes, a cloud failure clears the throttle, and
 * RefreshConfigEvent messages from Sly also call refresh.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import java.util.Arrays
import java.util.LinkedList
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import app.log.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly
import java.util.concurrent.TimeUnit

class ConfigDataProvider {

    /**
     * The numeric order matters, because refresh treats state > REQUEST_CLOUD_INNER as "done with
     * the cloud", which only matches 5 (success) and 6 (failed).
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConfigScope {
        companion object {
            const val IDLE = 0
            /**
             * This is read as minutes in refresh through TimeUnit.MINUTES, so it means one minute.
             */
            const val REFRESH_INTERVAL = 1L

            const val REQUEST_CACHE_INNER = 1     // ing
            const val REQUEST_CACHE_FAILED = 3    //失败
            const val REQUEST_CACHE_SUCCESS = 2   //成功

            const val REQUEST_CLOUD_INNER = 4     // ing
            const val REQUEST_CLOUD_SUCCESS = 5   //成功
            const val REQUEST_CLOUD_FAILED = 6    //失败
        }
    }

    interface StateListener {
        fun onStateChanged(state : Int)
    }

    private var bssCode: String
    private var listener : StateListener?

    private val response = ConfigResponse()

    private var extendInfo: String = ""
    private var state = 0
    private var pendingConfigs: Map<String, String>? = null
    /**
     * This holds the elapsedRealtime of the last accepted refresh; 0 means the next refresh is
     * never throttled.
     */
    private var lastRefreshTime = 0L

    private val cacheSource: ConfigSource
    private val cloudSource: ConfigSource

    constructor(bssCode: String, listener: StateListener?) {
        this.bssCode = bssCode
        this.listener = listener

        cacheSource = ConfigCacheSource()
        cloudSource = ConfigRemoteSource()

        with(response) {
            this.bssCode = bssCode
        }

        // state is still IDLE here, so this first refresh starts with the cache load.
        refresh()
        Sly.subscribe(this)
    }

    @Synchronized
    fun applyResponse(response: ConfigResponse) {
        // The snapshot is taken before the fields are overwritten, so the diff compares the
        // previous values with the new ones.
        val oldConfig = ConfigResponse(this.response)
        with(this.response) {
            result = response.result
            configs = response.configs
            deletes = response.deletes
            extendInfo = response.extendInfo
            bssCode = response.bssCode
            bssMode = response.bssMode
            bssVersion = response.bssVersion
        }

        dispatchChangedConfigs(oldConfig, this.response)
    }

    fun getBssCode(): String {
        return bssCode
    }

    fun getConfigs(): Map<String, String> {
        return response.configs
    }

    @Synchronized
    private fun dispatchChangedConfigs(old: ConfigResponse, current: ConfigResponse) {
        val curConfigs = current.configs
        val oldConfigs = old.configs
        val changedKeys = LinkedList<String>()

        // For example, old {a=1,b=2} and new {a=1,b=3,c=4} give changed [b,c]; c counts because
        // oldConfigs[c] is null.
        for ((key, value) in curConfigs) {
            if (value != oldConfigs[key]) {
                changedKeys.add(key)
            }
        }
        // Removing through the key view edits the snapshot map, leaving only keys missing from the
        // new configs; old {a,b} with new {a} leaves [b].
        val removedKeys = oldConfigs.keys.also { it.removeAll(curConfigs.keys) }
        for (key in removedKeys) {
            Logger.info("AppConfig", " Config Removed! Key %s ", key)
        }

        changedKeys.addAll(removedKeys)

        if (changedKeys.isEmpty()) {
            Logger.i("AppConfig", " Config update! But no configs changed!")
        } else {
            Logger.i("AppConfig", "Config update! changedKeys  ${Arrays.toString(changedKeys.toArray())}")
            // All changed and removed keys go out in one event tagged with this provider's
            // bssCode.
            Sly.postMessage(ConfigChangedEvent(bssCode, changedKeys))
        }
    }

    fun refresh() {
        // elapsedRealtime counts time since boot and does not move with wall-clock changes, so the
        // interval check stays valid.
        val current = SystemClock.elapsedRealtime()
        // Refreshes closer together than REFRESH_INTERVAL minutes are
        // dropped; lastRefreshTime starts at 0, so the first call always passes.
        if (current - lastRefreshTime < TimeUnit.MINUTES.toMillis(ConfigScope.REFRESH_INTERVAL)) {
            Logger.i("AppConfig", "refresh too frequently! ")
            return
        }
        lastRefreshTime = SystemClock.elapsedRealtime()

        // States 1 to 4 mean a request is in flight, so the call is only logged, yet
        // lastRefreshTime was already updated, which still restarts the interval.
        when {
            state == ConfigScope.IDLE -> {
                requestCacheConfig()
            }
            state > ConfigScope.REQUEST_CLOUD_INNER -> {
                // now always request configs ...
                requestCloudConfig("all")
            }
            else -> {
                // request ing ..., just ignore!
                Logger.i("AppConfig", "state invalid! is requesting, Status: $state")
            }
        }
    }

    /**
     * state is assigned directly rather than through setState, so the listener is not told about
     * the in-progress state.
     */
    private fun requestCacheConfig() {
        Logger.i("AppConfig", "request Cache config Start: $bssCode")
        state = ConfigScope.REQUEST_CACHE_INNER
        val request = ConfigRequest().apply {
            bssCode = this@ConfigDataProvider.bssCode
            // The cache request always uses version 0.
            bssVersion = 0
            extendInfo = this@ConfigDataProvider.extendInfo
            params = this@ConfigDataProvider.pendingConfigs
        }
        cacheSource.fetch(
            request,
            onResponse = {
                applyResponse(it)
                setState(ConfigScope.REQUEST_CACHE_SUCCESS)
                Logger.debug("AppConfig", "request cache config Success: ${getBssCode()} ")
                // no matter success or failed ,always go for request cloud config!
                requestCloudConfig("all")
            },
            onError = {
                Logger.debug("AppConfig", "request cache config Failed: ${getBssCode()}  ${it ?: ""}")
                // no matter success or failed ,always go for request cloud config!
                fallbackToCloud()
            }
        )
    }

    private fun fallbackToCloud() {
        // no matter success or failed ,always go for request cloud config!
        setState(ConfigScope.REQUEST_CACHE_FAILED)
        requestCloudConfig("all")
    }

    fun requestCloudConfig(mode: String) {
        Logger.i("AppConfig", "request cloud config Start: $bssCode Mode: $mode")
        // The request carries the version of the last applied response.
        val tmpVersion = response.bssVersion
        val request = ConfigRequest().apply {
            extendInfo = this@ConfigDataProvider.extendInfo
            params = this@ConfigDataProvider.pendingConfigs
            bssCode = this@ConfigDataProvider.bssCode
            bssVersion = tmpVersion
            bssMode = mode
        }
        // While state stays at REQUEST_CLOUD_INNER (4), refresh takes the "is requesting" branch
        // and does nothing.
        state = ConfigScope.REQUEST_CLOUD_INNER
        cloudSource.fetch(
            request,
            onResponse = {
                applyResponse(it)
                cacheSource.sendResponse(response)
                setState(ConfigScope.REQUEST_CLOUD_SUCCESS)
                Logger.debug("AppConfig", "request cloud config Success: ${getBssCode()} ")
            },
            onError = {
                Logger.debug("AppConfig", "request cloud config Failed: ${it ?: ""}")
                // try next time, anyway.
                resetRefreshTimer()
            }
        )
    }

    @MessageBinding
    fun onRefreshConfigEvent(event: RefreshConfigEvent) {
        Logger.i("AppConfig", "receive RefreshConfigEvent! ")
        refresh()
    }

    /**
     * Clearing lastRefreshTime lets the next refresh pass the throttle right away. State 6 then
     * sends that refresh straight to the cloud instead of the cache.
     */
    private fun resetRefreshTimer() {
        lastRefreshTime = 0
        setState(ConfigScope.REQUEST_CLOUD_FAILED)
    }

    /**
     * This is the only place the listener is notified, so only the success and failed states reach
     * it.
     */
    private fun setState(state: Int) {
        this.state = state

        listener?.onStateChanged(state)
    }
}
