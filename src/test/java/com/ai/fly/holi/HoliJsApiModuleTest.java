/*
 * Tests HoliJsApiModule's share calls against a plain FragmentActivity. Each test first sets both
 * runtime contexts and initializes the Facebook SDK. It wraps the activity in a JsBridgeHost and
 * calls invoke by method name with a JSON title and url. The first test shows the panel, checks
 * that a second show is answered with -1 while only one fragment exists, then hides it. The second
 * test taps the panel's more choice and waits past the panel's timer. It checks that the page's
 * callback hears exactly one onSuccess, and still only one after the activity is recreated.
 */
package com.ai.fly.holi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.facebook.FacebookSdk;
import com.dralavo.commonutil.system.RuntimeContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.RuntimeInfo;
import webview.bridge.JsBridgeHost;

/**
 * The web page's "ui" bridge module: showShareDialog puts the share panel (WhatsApp, Facebook,
 * Instagram, Messenger, more) over the page once, and hideShareDialog takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class HoliJsApiModuleTest {

    @Test
    public void showsTheSharePanelOnceAndHidesIt() {
        // Both context holders point at the Robolectric application before the module or the SDK
        // runs.
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // What the Facebook SDK's own start-up provider does in the app.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        // sdkInitialize comes last, after the application id and client token are set.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty FrameLayout gives the activity a content view for the panel to sit over.
        page.setContentView(new FrameLayout(page));
        // The host's only job is to hand the module this activity; results are read from invoke's
        // return value instead of notifyResult.
        JsBridgeHost host = new JsBridgeHost() {
            @Override
            public Activity getActivity() {
                return page;
            }

            @Override
            public void notifyResult(int result) {
            }
        };
        HoliJsApiModule module = new HoliJsApiModule();
        String param = "{\"title\":\"My video\",\"url\":\"https://page.example/v/1\"}";

        // No callback is passed. idle() then runs the queued main-looper work so the fragment
        // transaction commits before the lookup.
        module.invoke("showShareDialog", param, null, host);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = page.getSupportFragmentManager().findFragmentByTag("JsShareFragment");
        assertTrue(panel instanceof JsShareFragment);
        // isShown holds only when the view and all of its ancestors are visible and attached, so
        // it proves the panel is on screen.
        assertTrue(panel.requireView().findViewById(R.id.whatsappView).isShown());
        assertTrue(panel.requireView().findViewById(R.id.moreView).isShown());

        // A second panel is refused while the first one is up.
        assertTrue(module.invoke("showShareDialog", param, null, host).contains("-1"));
        // A single fragment in the manager shows the refused call added nothing.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());

        // Hiding takes an empty param, and the following idle lets the removal commit.
        module.invoke("hideShareDialog", "", null, host);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("JsShareFragment"));
    }

    @Test
    public void thePageHearsOfAShareOnceWhenTheScreenTurns() {
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().setContentView(new FrameLayout(screen.get()));
        JsBridgeHost host = new JsBridgeHost() {
            @Override
            public Activity getActivity() {
                return screen.get();
            }

            @Override
            public void notifyResult(int result) {
            }
        };
        // Collects every answer the module sends through the callback, so any duplicate answer
        // would show up as an extra entry.
        List<String> answers = new ArrayList<>();
        new HoliJsApiModule().invoke("showShareDialog", "{\"title\":\"My video\",\"url\":\"https://page.example/v/1\"}",
                answers::add, host);
        shadowOf(Looper.getMainLooper()).idle();

        // "more": the user shares through another app and stays there past the panel's 3 s wait
        Fragment panel = screen.get().getSupportFragmentManager().findFragmentByTag("JsShareFragment");
        panel.requireView().findViewById(R.id.moreView).performClick();
        // Advances the main looper 4 s, past the 3 s wait, so any task delayed by up to that much
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, answers.stream().filter(a -> a.contains("onSuccess")).count());

        // the screen turns; the panel stays
        screen.recreate();
        // Lets the recreated activity restore its fragments before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("JsShareFragment") instanceof JsShareFragment);
        // The restored panel must not answer the page again, so the onSuccess count stays at 1.
        assertEquals(1, answers.stream().filter(a -> a.contains("onSuccess")).count());
    }
}
