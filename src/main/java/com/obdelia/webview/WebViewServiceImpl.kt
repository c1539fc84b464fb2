/*
 * Implements IWebViewService. JS modules are handed to JsModuleRegistry, and fragments come from
 * WebViewFragment.newInstance. toJSSupportedWebView packs its options into extras of an Intent for
 * JsSupportWebActivity and then starts that activity. Before that, the URL passes through
 * WebViewUrlUtil.downgradeToHttp, which swaps http: for https: on hosts flagged in its map.
 */
package com.obdelia.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obdelia.webview.api.IJsApiModule
import com.obdelia.webview.api.IWebViewService
import com.obdelia.webview.fragment.WebViewFragment
import com.obdelia.webview.util.JsonParser
import com.obdelia.webview.util.WebViewUrlUtil
import tv.athena.annotation.ServiceRegister
import webview.bridge.JsModuleRegistry
import webview.bridge.WebViewContainer
import webview.bridge.WebViewFeature

@ServiceRegister(serviceInterface = IWebViewService::class)
class WebViewServiceImpl : IWebViewService {

    override fun addJsApiModule(iApiModule: IJsApiModule) {
        JsModuleRegistry.register(iApiModule)
    }

    override fun getWebViewFragment(url: String, feature: WebViewFeature): WebViewContainer {
        return WebViewFragment.newInstance(url, feature)
    }

    override fun toJSSupportedWebView(
        context: Context,
        url: String,
        title: String?,
        webViewFeature: Int,
        useFullScreen: Boolean,
        usePageTitle: Boolean,
        disableRefresh: Boolean,
        useFeedback: Boolean,
        useShowDialog: Boolean,
        requestCode: Int,
        returnRefreshList: Int,
        returnRefreshPart: Int
    ) {
        val intent = Intent()
        // 按 host 配置将 http 强制切换为 https
        val finalUrl = WebViewUrlUtil.downgradeToHttp(url)
        intent.setClass(context, JsSupportWebActivity::class.java)
        intent.putExtra("yyweburl", finalUrl)
        intent.putExtra("yywebtitle", title)
        intent.putExtra("webviewFeature", webViewFeature)
        intent.putExtra("usepagetitle", usePageTitle)
        // 返回后是否立即刷新
        intent.putExtra("return_refresh", returnRefreshList)
        intent.putExtra("return_refresh_part", returnRefreshPart)

        // disableRefresh goes out as a string extra rather than a boolean. It and the three flags
        // below are added only when true, so a receiver sees them as absent otherwise.
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh")
        }
        if (useFullScreen) {
            intent.putExtra("full_screen", true)
        }
        if (useFeedback) {
            intent.putExtra("usefeedback", true)
        }
        if (useShowDialog) {
            intent.putExtra("showdialog", true)
        }

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
        // requestCode is ignored on that path. An Activity starts for a result, so requestCode
        // comes back in its onActivityResult.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun toJson(obj: Any?): String {
        return JsonParser.toJson(obj)
    }
}
