package com.obdelia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ai.fly.R;
import com.ai.fly.main.MainService;
import com.app.AppProcess;
import com.obdelia.webview.api.IWebViewService;
import com.obdelia.webview.util.WebViewUrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import jsbridge.JsApiBridge;
import tv.athena.core.axis.Axis;
import webview.bridge.WebViewFeature;

/** The in-app web page: it loads the page it is given and offers the page the app's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsSupportWebActivityTest {

    @Test
    public void loadsThePageAndBindsTheJsBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", "https://page.example/help");
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://page.example/help", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        assertTrue(bridge instanceof JsApiBridge);
        assertTrue(((JsApiBridge) bridge).invoke("noSuchModule", "x", "{}", null).contains("-1"));
    }

    /** A secure address of a host that the per-host config covers opens, and loads, as https. */
    @Test
    public void secureAddressOfAConfiguredHostLoadsAsHttps() {
        WebViewUrlUtil.hostForceMap = new ConcurrentHashMap<>(Collections.singletonMap("page.example", 1));
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            Axis.Companion.getService(IWebViewService.class).toJSSupportedWebView(home, "https://page.example/help", null,
                    WebViewFeature.create(), false, true, false, false, false, -1, 0, 0);
            Intent intent = shadowOf(home).getNextStartedActivity();
            JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            WebView webView = page.findViewById(R.id.webview);
            assertEquals("https://page.example/help", shadowOf(webView).getLastLoadedUrl());
        } finally {
            WebViewUrlUtil.hostForceMap = null;
        }
    }

    /** A page opened for result with return_refresh 1 tells its caller to refresh when the user leaves it. */
    @Test
    public void pageOpenedToRefreshReturnsOkWhenLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", "https://page.example/help").putExtra("return_refresh", 1);
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /**
     * The shared page as its link opens it (UrlRouter "web/innershare" -> MainService.toJssdkWebView): the page's
     * script reaches the app's "ui" module through the bridge and gets the share panel over the page, a share is
     * answered to the page function it named, and its YYClient.finishActivity closes the page.
     */
    @Test
    public void pageCallsTheAppsModuleAndClosesItself() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(MainService.class).toJssdkWebView(home, "https://www.clipstudio.example/?action=web/innershare&page=holi");
        Intent intent = shadowOf(home).getNextStartedActivity();
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview);

        JsApiBridge bridge = (JsApiBridge) shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        bridge.invoke("ui", "showShareDialog", "{\"title\":\"My video\",\"url\":\"https://page.example/v/1\"}", "onShare");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View panel = page.getSupportFragmentManager().findFragmentByTag("JsShareFragment").requireView();
        assertTrue(panel.findViewById(R.id.whatsappView).isShown());

        // "More" shares the page's link, and the page hears of it through the function it named.
        panel.findViewById(R.id.moreView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String heard = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(heard, heard.startsWith("javascript:onShare('") && heard.contains("onClick") && heard.contains("Other"));

        Object yyClient = shadowOf(webView).getJavascriptInterface("YYClient");
        java.lang.reflect.Method finish = yyClient.getClass().getMethod("finishActivity");
        finish.setAccessible(true);
        finish.invoke(yyClient);
        assertTrue(page.isFinishing());
    }

    /** A page's link into another app (intent://) that no installed app takes opens the link's fallback page instead. */
    @Test
    public void appLinkWithoutTheAppOpensItsFallbackPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", "https://page.example/promo");
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview);

        String link = "intent://open#Intent;scheme=promoapp;package=com.promo.example;"
                + "S.browser_fallback_url=https%3A%2F%2Fpage.example%2Fget-app;end";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://page.example/get-app", opened.getDataString());
    }
}
