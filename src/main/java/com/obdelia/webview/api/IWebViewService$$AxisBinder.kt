/*
 * Supplies IWebViewService through the axis provider, building a new WebViewServiceImpl on every
 * buildAxisPoint call.
 */
package com.obdelia.webview.api

import com.obdelia.webview.WebViewServiceImpl
import tv.athena.core.axis.AxisProvider

class `IWebViewService$$AxisBinder` : AxisProvider<IWebViewService> {
    override fun buildAxisPoint(clazz: Class<IWebViewService>): IWebViewService {
        return WebViewServiceImpl()
    }
}
