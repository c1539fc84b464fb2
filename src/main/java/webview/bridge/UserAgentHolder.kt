package webview.bridge

object UserAgentHolder {

    private var userAgentSuffix: String? = null


    /**
     * Returns null until setUserAgentSuffix has been called.
     */
    fun getUserAgentSuffix(): String? {
        return userAgentSuffix
    }

    /**
     * Sets the UA suffix
     *
     * @param sUserAgentSuffix the UA suffix
     */
    fun setUserAgentSuffix(sUserAgentSuffix: String) {
        userAgentSuffix = sUserAgentSuffix
    }
}
