package com.obdelia.webview.api

import android.content.Context
import androidx.annotation.Keep
import webview.bridge.WebViewContainer
import webview.bridge.WebViewFeature

@Keep
interface IWebViewService {

    /**
     * The module is handed to JsModuleRegistry and becomes visible to every page.
     */
    fun addJsApiModule(iApiModule: IJsApiModule)

    fun getWebViewFragment(url: String, feature: WebViewFeature): WebViewContainer

    /**
     * JS交互WebView
     *
     * @param context             Context
     * @param url                 WebView Url
     * @param titleKey            WebView Title
     * @param useFullScreen       是否全屏显示
     * @param usePageTitle        是否使用WebView自带的标题
     * @param disableRefresh      是否禁用WebView下拉刷新
     * @param useFeedback         是否默认明示feedbackView
     * @param useShowDialog       是否使用show方式打开对话框
     * @param requestCode         请求码
     */
    fun toJSSupportedWebView(
        context: Context,
        url: String,
        titleKey: String?,
        webViewFeature: Int,
        useFullScreen: Boolean,
        usePageTitle: Boolean,
        disableRefresh: Boolean,
        useFeedback: Boolean,
        useShowDialog: Boolean,
        requestCode: Int,
        returnRefreshList: Int,
        returnRefreshPart: Int
    )

    /**
     * 对象转json字符串
     */
    fun toJson(obj: Any?): String

    class ServiceHolder
}
