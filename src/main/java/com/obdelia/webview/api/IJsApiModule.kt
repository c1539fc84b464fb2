package com.obdelia.webview.api

import androidx.annotation.Keep
import webview.bridge.JsBridgeHost

@Keep
interface IJsApiModule {

    /**
     * 在这里实现真正的 api 调用逻辑；
     * 等同于 WebView.addJavascriptInterface() 加一个实例对象
     */
    fun invoke(
        method: String, params: String, callback: Callback2?, host: JsBridgeHost
    ): String

    /**
     * 按照 js 的对象实例方式接口；
     * 等同于 WebView.addJavascriptInterface(instance, moduleName) 的 moduleName
     */
    fun moduleName(): String

    /**
     * 通知对象该销毁了，可以做一些清理工作
     */
    fun release()

    /**
     * Used by a module to return a result to the page asynchronously, after invoke has returned.
     */
    interface Callback2 {
        fun invokeCallback(result: String)
    }

    interface ModuleMarker
}
