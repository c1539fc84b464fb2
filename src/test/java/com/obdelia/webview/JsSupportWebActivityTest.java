package com.obdelia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ai.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jsbridge.JsApiBridge;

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
}
