/*
 * Tracks the device's active network through a cached NetworkInfo and sorts it into Wi-Fi, 2G, 3G,
 * 4G or other mobile. The object's init registers a connectivity broadcast receiver on
 * RuntimeInfo's app context, so that context must be set before first access. Each broadcast runs
 * onNetConnectChanged. It cancels any earlier retry, refreshes the cache and, when offline, starts
 * a coroutine that re-checks with growing delays. getCachedNetworkInfo re-queries
 * ConnectivityManager only when the cached value is null, unavailable or not connecting.
 * isNetworkConnected skips the cache.
 */
package tv.athena.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.log.Logger

object NetworkUtils {
    /**
     * Non-null once registered, which stops registerNetWorkReceiver from registering a second
     * receiver.
     */
    private var networkReceiver: BroadcastReceiver? = null
    /**
     * Written by the receiver path and by the retry coroutine on a background thread; Volatile
     * makes those writes visible to other readers.
     */
    @Volatile
    var networkInfo: NetworkInfo? = null
    /**
     * The pending retry loop, kept so that the next connectivity change can cancel it before
     * deciding whether to start another.
     */
    private var connectJob: Job? = null

    init {
        registerNetWorkReceiver(RuntimeInfo.getAppContext()) //初始化注册监听服务
    }

    /**
     * @return 返回Wi-Fi 或 mobile network 等网络标识
     */
    @JvmStatic
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkTypeName(context: Context): String {
        // Labels the numeric code; NETWORK_MOBILE and any other value give "unknown".
        val type = getNetworkType(context)
        return when (type) {
            NETWORK_WIFI -> "wifi"
            NETWORK_2G -> "2g"
            NETWORK_3G -> "3g"
            NETWORK_4G -> "4g"
            else -> "unknown"
        }
    }

    /**
     * @return 返回Wi-Fi 或 mobile network 等网络标识
     */
    @JvmStatic
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkType(c: Context): Int {
        // Goes through the cache, which queries afresh when the cached value is stale.
        val networkInfo = getCachedNetworkInfo(c)
        if (networkInfo != null) {
            // WiMAX is reported as NETWORK_WIFI.
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                networkInfo.type == ConnectivityManager.TYPE_WIMAX
            ) {
                return NETWORK_WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                // Groups mobile subtypes by generation, so HSPAP gives 3G and LTE gives 4G.
                when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN -> return NETWORK_2G
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA -> return NETWORK_3G
                    TelephonyManager.NETWORK_TYPE_LTE -> return NETWORK_4G
                    else -> {
                    }
                }
            }
        }
        // Reached with no network, with any type that is neither Wi-Fi, WiMAX nor mobile, and with
        // unlisted mobile subtypes, so even a null network reports NETWORK_MOBILE.
        return NETWORK_MOBILE
    }

    /**
     * 网络是否连接
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        // Asks ConnectivityManager directly rather than the cache; no active network gives false.
        return queryActiveNetworkInfo(context)?.isConnected ?: false
    }

    /**
     * updateNetworkInfo should be called when connectivity changed
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getCachedNetworkInfo(context: Context?): NetworkInfo? {
        // One read of the volatile field, so the checks and the return see the same value.
        var networkInfo = networkInfo
        // A cached value that is still available and connecting is returned without a query;
        // otherwise the fresh result, even null, replaces the cache.
        if (networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnectedOrConnecting) {
            networkInfo = getActiveNetworkInfo(context)
            this.networkInfo = networkInfo
        }
        return networkInfo
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getActiveNetworkInfo(context: Context?): NetworkInfo? {
        // Any exception from the system service, such as a SecurityException without the
        // permission, is logged and becomes null.
        return try {
            // A null context gives null without querying.
            if (context != null) {
                (context.applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .activeNetworkInfo
            } else {
                null
            }
        } catch (t: Throwable) {
            Logger.error(TAG, "error on getActiveNetworkInfo ", t)
            null
        }
    }


    /**
     * Unlike getActiveNetworkInfo, this uses the given context as is and lets exceptions
     * propagate.
     */
    @SuppressLint("MissingPermission")
    fun queryActiveNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }


    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val networkInfo = getCachedNetworkInfo(context)
        // Usable when connected, or when available and still connecting; a connecting network
        // reported as unavailable fails.
        if (networkInfo != null && (networkInfo.isConnected || networkInfo.isAvailable && networkInfo.isConnectedOrConnecting)) {
            return true
        }
        // Builds a diagnostic that describes why the network is unusable, or notes that none is
        // active.
        val message = if (networkInfo != null) {
            ("network type = ${networkInfo.type}, " +
                    "${if (networkInfo.isAvailable) "available" else "inavailable"}, " +
                    "${if (networkInfo.isConnected) "" else "not"} connected, " +
                    "${if (networkInfo.isConnectedOrConnecting) "" else "not"} isConnectedOrConnecting")
        } else {
            "no active network"
        }
        Logger.error(TAG, "isNetworkAvailable network info$message", null)
        return false
    }

    /**
     * Refreshes the cached network info; while offline, re-checks up to 4 times with a growing delay
     */
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE])
    fun onNetConnectChanged(context: Context) {
        // Refreshes the cache before the check, so the check sees the state that came with this
        // change.
        updateNetworkInfo(context)
        // Stops the previous retry loop whether or not the network is now up.
        connectJob?.cancel()
        if (isNetworkAvailable(context)) {
            Logger.info(TAG, "Network connected changed, updated NetworkInfo")
        } else {
            val base = 5000L
            var delay = base

            // Up to 4 passes. Once the network is available, the remaining passes only refresh the
            // cache, with no wait.
            connectJob = GlobalScope.launch {
                for (i in 0 until 4) {
                    // Lets a cancelled job skip its remaining passes; delay also ends on
                    // cancellation.
                    if (isActive) {
                        if (isNetworkAvailable(context)) {
                            updateNetworkInfo(context)
                        } else {
                            // The last pass waits without logging.
                            if (i < 3) {
                                Logger.info(TAG, "retry after $delay ms")
                            }

                            delay(delay)
                            // Delay growth with base 5000: pass 0 waits 5000 then sets
                            // 5000*1+5000=10000; pass 1 waits 10000 then 10000*2+5000=25000,
                            // capped to 15000; passes 2 and 3 wait 15000, so the loop waits at
                            // most 45000 ms.
                            delay = (delay * (i + 1) + base).coerceAtMost(15000)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first call registers; later calls do nothing, even with a different context.
     */
    fun registerNetWorkReceiver(context: Context) {
        if (networkReceiver == null) {
            networkReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onNetConnectChanged(context)
                }
            }
            val networkStateFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(networkReceiver, networkStateFilter)
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun updateNetworkInfo(context: Context?) {
        if (context == null) {
            return
        }
        // Overwrites the cache unconditionally, storing null when there is no active network or
        // the query failed.
        networkInfo = getActiveNetworkInfo(context)
    }

    private const val TAG = "NetworkUtils"

    /**
     * Current network is Wi-Fi
     */
    const val NETWORK_WIFI = 1

    /**
     * Current network is 2G
     */
    const val NETWORK_2G = 2

    /**
     * Current network is 3G
     */
    const val NETWORK_3G = 3

    /**
     * Current network is 4G
     */
    const val NETWORK_4G = 4

    /**
     * Current network is a mobile network, but its type is unknown
     */
    const val NETWORK_MOBILE = 5
}
