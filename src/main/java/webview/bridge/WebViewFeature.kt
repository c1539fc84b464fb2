package webview.bridge

/**
 * Feature flags of a web page screen, or-ed together: 1 JavaScript bridge, 2 HTTP cache,
 * 4 clear form data, 8 clear history, 16 transparent background, 32 loading indicator.
 */
class WebViewFeature @JvmOverloads constructor(var features: Int = 0) {

    fun hasFeature(feature: Int): Boolean = (features and feature) == feature

    companion object {
        /** The default flags: the JavaScript bridge on, as a page opened without flags gets. */
        @JvmStatic
        fun create(): Int = 1
    }
}
