package jsbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.log.Logger
import com.google.gson.Gson
import com.obdelia.webview.api.IJsApiModule
import com.obdelia.webview.bean.ResultData
import java.util.concurrent.ConcurrentHashMap
import webview.bridge.JsBridgeHost

/**
 * The object a page reaches as "AndroidJSInterfaceV2": a call names a module, a method, its params
 * and, for an asynchronous answer, the name of a page function. The call goes to the module with
 * that name; the module's string comes back at once, and what it later hands to its callback is
 * passed to the page function.
 */
class JsApiBridge(private val webView: WebView, private val host: JsBridgeHost) {

    companion object {
        private const val TAG = "JsApiBridge"
    }

    private val modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    fun addModule(module: IJsApiModule) {
        modules[module.moduleName()] = module
    }

    @JavascriptInterface
    fun invoke(module: String?, method: String?, params: String?, callback: String?): String {
        val apiModule = modules[module ?: ""]
        if (apiModule == null || method == null) {
            Logger.warn(TAG, "no js api for %s.%s", module, method)
            return Gson().toJson(ResultData(-1, "no such api: $module.$method", ""))
        }
        val pageCallback = if (TextUtils.isEmpty(callback)) null else PageCallback(callback!!)
        return apiModule.invoke(method, params ?: "", pageCallback, host)
    }

    fun release() {
        for (module in modules.values) {
            module.release()
        }
        modules.clear()
    }

    /**
     * Hands a module's result to the page function the page named, on the web view's thread.
     */
    private inner class PageCallback(private val function: String) : IJsApiModule.Callback2 {
        override fun invokeCallback(result: String) {
            webView.post {
                webView.evaluateJavascript("javascript:$function($result)", null)
            }
        }
    }
}
