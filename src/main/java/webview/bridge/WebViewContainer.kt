package webview.bridge

import android.webkit.WebView

/**
 * A screen part that hosts a web page; gives access to its WebView.
 */
interface WebViewContainer {
    fun getWebView(): WebView?
}
