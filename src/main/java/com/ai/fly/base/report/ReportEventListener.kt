package com.ai.fly.base.report

import android.net.Uri
import okhttp3.Call
import okhttp3.EventListener
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per host, the server address that the last HTTP connection went to, so that reports
 * (a source download's result) can name the server that answered.
 */
object ReportEventListener : EventListener() {

    private val serverIps = ConcurrentHashMap<String, String>()

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        val address = inetSocketAddress.address ?: return
        serverIps[call.request().url().host()] = address.hostAddress ?: return
    }

    /**
     * The address last connected to for the url's host; empty when none is known.
     */
    fun resolveServerIp(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val host = Uri.parse(url).host ?: return ""
        return serverIps[host] ?: ""
    }
}
