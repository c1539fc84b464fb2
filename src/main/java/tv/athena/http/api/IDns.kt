/*
 * Resolves a host name to a list of addresses and may throw UnknownHostException.
 */
package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Description: dns
 */
interface IDns {

    @Throws(UnknownHostException::class)
    fun lookup(host: String?): List<InetAddress>?
}
