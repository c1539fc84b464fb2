package com.ai.fly.pay.inapp.subscribe.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ai.fly.R;
import com.dralavo.commonutil.system.RuntimeContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import archinit.ArchInitializer;

import tv.athena.util.RuntimeInfo;

/**
 * A locked template's subscription page: it shows the plans and, as the store answers unpaid (no
 * Play details for the plans), subscribing is refused and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSubPayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void showsThePlansAndRefusesToSubscribeWhileUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeContext.init(app);
        RuntimeInfo.INSTANCE.setAppContext(app);
        // What the app's ArchInitProvider does when the process starts.
        ArchInitializer.init(app);
        Activity template = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSubPayActivity.startForResult(template, 1077, 3, "vf001");
        Intent intent = shadowOf(template).getNextStartedActivity();

        MaterialSubPayActivity page = Robolectric.buildActivity(MaterialSubPayActivity.class, intent).setup().get();
        LinearLayout options = null;
        for (int i = 0; i < 50 && (options == null || options.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            options = page.findViewById(R.id.optionsLl);
        }
        // The server has no plans for this category, so the weekly and yearly defaults are offered.
        assertEquals(2, options.getChildCount());

        page.findViewById(R.id.subscribeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.pay_subscribe_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
