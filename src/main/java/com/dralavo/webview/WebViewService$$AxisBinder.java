/*
 * Supplies WebViewService for the axis provider, building a new WebViewServiceImpl on each call.
 */
package com.dralavo.webview;


import tv.athena.core.axis.AxisProvider;

public final class WebViewService$$AxisBinder implements AxisProvider<WebViewService> {
    @Override
    public WebViewService buildAxisPoint(Class<WebViewService> cls) {
        return new WebViewServiceImpl();
    }
}
