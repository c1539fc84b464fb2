/*
 * Calls WebViewService.toPrivacyPolicy with the application context and reads the next activity
 * started on it. That activity must be JsSupportWebActivity, carry the URL in the "yyweburl" extra
 * and have "usepagetitle" set.
 */
package com.dralavo.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obdelia.webview.JsSupportWebActivity;

import tv.athena.core.axis.Axis;

/** The app's plain web pages as Axis hands out their service: the privacy policy opens in the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceTest {

    @Test
    public void privacyPolicyOpensTheInAppWebPageOnItsUrl() {
        Application app = RuntimeEnvironment.getApplication();

        Axis.Companion.getService(WebViewService.class).toPrivacyPolicy(app, "https://www.example.com/privacy.html");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), started.getComponent().getClassName());
        // Only the part after the scheme is checked, so the URL passes whether it keeps https or
        // not.
        assertTrue(started.getStringExtra("yyweburl").endsWith("://www.example.com/privacy.html"));
        // The default is false, so the check fails if the extra is missing.
        assertTrue(started.getBooleanExtra("usepagetitle", false));
    }
}
