/*
 * Tracks whether the service is on Wi-Fi or mobile data. It calls onNetworkConnected when the
 * active connection switches into either type. onAvailable reads the currently active network, not
 * the one passed in, and sets one flag while clearing the other. onLost clears both flags only
 * when no active network is still connected. Repeated availability events for the same type
 * trigger one callback.
 */
package com.dralavo.venus

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import app.log.Logger

@RequiresApi(api = Build.VERSION_CODES.N)
class NetworkChangeCallback(private val service: VenusResourceServiceImpl): NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logger.d("NetWorkMonitor", "onAvailable")
        val context = service.context
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null or disconnected active network, or a type other than Wi-Fi or mobile, leaves both
        // flags unchanged.
        if (networkInfo != null && networkInfo.isConnected) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                // Notifies only on an off-to-on change for this type, and only while the service
                // is not destroyed.
                if (!service.wifiConnected) {
                    if (!service.destroyed) {
                        service.onNetworkConnected()
                    }
                }
                // The flags update even after destroy, so the tracked connection type stays
                // current.
                service.wifiConnected = true
                service.mobileConnected = false
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                if (!service.mobileConnected) {
                    if (!service.destroyed) {
                        service.onNetworkConnected()
                    }
                }
                service.mobileConnected = true
                service.wifiConnected = false
            }
        }
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        val context = service.context
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Losing one network while another is still connected keeps the flags, so a later
        // onAvailable of the same type does not notify again.
        if (networkInfo == null || !networkInfo.isConnected) {
            service.wifiConnected = false
            service.mobileConnected = false
        }
    }
}
