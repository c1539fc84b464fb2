package webview.bridge

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * Told of a web page's progress: title, start and end of loading, and each URL about to load
 * (return true to handle it instead of the WebView).
 */
interface PageListener {
    fun onReceivedTitle(webView: WebView?, title: String?)

    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(webView: WebView?, url: String?)

    fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean
}
