/*
 * Callback interface that reports whether handling a deeplink click succeeded.
 */
package ad.webview

interface DeeplinkClickListener {
    fun onDeeplinkClick(success: Boolean)
}
