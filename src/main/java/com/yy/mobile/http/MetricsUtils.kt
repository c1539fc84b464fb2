package com.yy.mobile.http

object MetricsUtils {
    /**
     * @return the prefix *before* the first '?', or, if there is none, before the last '/'
     * e.g given : http://example.com/foo.png?a=b
     * returns : http://example.com/foo.png
     * @param url the string to split
     */
    fun getUrlPrefix(url: String): String {
        val index = url.indexOf('?')
        if (index > 0) {
            return url.substring(0, index)
        } else {
            val index2 = url.lastIndexOf('/')
            if (index2 > 0) {
                return url.substring(0, index2)
            }
            return url
        }
    }
}
