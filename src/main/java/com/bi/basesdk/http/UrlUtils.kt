/*
 * Cuts a URL at its first '?' to drop the query; a '?' at position 0 leaves the URL unchanged.
 */
package com.bi.basesdk.http

object UrlUtils {
    fun stripQuery(url: String):String {
        val index = url.indexOf('?')
        return if (index > 0) {
            url.substring(0,index)
        } else {
            url
        }
    }
}
