package com.ai.fly.pay.inapp.subscribe.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ai.fly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.app.AppProcess;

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
        AppProcess.start();
        Activity template = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSubPayActivity.startForResult(template, 1077, 3, "vf001");
        Intent intent = shadowOf(template).getNextStartedActivity();

        MaterialSubPayActivity page = Robolectric.buildActivity(MaterialSubPayActivity.class, intent).setup().get();
        AppProcess.idleUntil(() -> page.findViewById(R.id.optionsLl) != null
                && ((LinearLayout) page.findViewById(R.id.optionsLl)).getChildCount() > 0);
        LinearLayout options = page.findViewById(R.id.optionsLl);
        // The server has no plans for this category, so the weekly and yearly defaults are offered.
        assertEquals(2, options.getChildCount());

        page.findViewById(R.id.subscribeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.pay_subscribe_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
