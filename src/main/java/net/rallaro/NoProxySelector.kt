/*
 * A proxy selector that sends every URI directly, with no proxy, and ignores connection failures.
 */
package net.rallaro

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

object NoProxySelector : ProxySelector() {
    override fun select(uri: URI?): List<Proxy> {
        // A null URI throws IllegalArgumentException instead of returning a list.
        requireNotNull(uri) { "uri must not be null" }
        return listOf(Proxy.NO_PROXY)
    }
    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
        // no-op
    }
}
