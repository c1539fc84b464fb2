/*
 * OkHttp Dns that asks the supplied IDns first and falls back to the system resolver when that
 * returns null.
 */
package app.http

import okhttp3.Dns
import tv.athena.http.api.IDns
import java.net.InetAddress

/**
 * dnsResolver
 */
class ProxyDnsResolver(val proxyDns: IDns) : Dns {

    override fun lookup(hostname: String?): List<InetAddress> {
        var lookup = proxyDns.lookup(hostname)
        return lookup ?: Dns.SYSTEM.lookup(hostname)
    }
}
