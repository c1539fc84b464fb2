package com.dralavo.webview;

import android.app.Activity;
import android.content.Context;

import com.ai.fly.pay.inapp.PayHelperKt;
import com.obdelia.webview.api.IWebViewService;

import tv.athena.core.axis.Axis;
import webview.bridge.WebViewFeature;

/**
 * Opens the app's plain web pages (terms, privacy policy, ad landing pages) in the in-app web
 * container of IWebViewService. A page without a given title shows the page's own title.
 */
public class WebViewServiceImpl implements WebViewService {

    @Override
    public void gotoWebView(Activity activity, String url, String title) {
        open(activity, url, title);
    }

    @Override
    public void toTermsOfUse(Context context) {
        open(context, PayHelperKt.getTermsOfUseUrl(), null);
    }

    @Override
    public void toPrivacyPolicy(Context context, String url) {
        open(context, url, null);
    }

    @Override
    public void toAdWebView(Context context, String url) {
        open(context, url, null);
    }

    private void open(Context context, String url, String title) {
        IWebViewService service = Axis.Companion.getService(IWebViewService.class);
        if (service == null) {
            return;
        }
        service.toJSSupportedWebView(context, url, title, WebViewFeature.create(), false, title == null,
                false, false, false, -1, 0, 0);
    }
}
