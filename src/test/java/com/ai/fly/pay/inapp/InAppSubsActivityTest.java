package com.ai.fly.pay.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.fly.pay.PayService;
import com.ai.fly.pay.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The VIP page opened through PayService: it loads and lists the server's plans and the video banner; as the store
 * answers unpaid, subscribing is refused, the page stays open and no RESULT_OK goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppSubsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void showsThePlansAndRefusesToSubscribeWhileUnpaid() throws Exception {
        AppProcess.start();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(PayService.class).startInAppSubsActivityForResult(editor, 926, 1);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(InAppSubsActivity.class.getName(), intent.getComponent().getClassName());

        InAppSubsActivity page = Robolectric.buildActivity(InAppSubsActivity.class, intent).setup().get();
        AppProcess.idleUntil(() -> page.getSubscribeFragment() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getBannerFragment());
        assertNotNull(page.getSubscribeFragment());
        // the server's plans, priced by the server while Play has no details; the one it marks is chosen
        LinearLayout plans = page.findViewById(R.id.optionsLl);
        assertEquals(2, plans.getChildCount());
        assertEquals("Weekly  $2.99", ((TextView) plans.getChildAt(0)).getText().toString());
        assertEquals("Yearly  $29.99", ((TextView) plans.getChildAt(1)).getText().toString());
        assertTrue(plans.getChildAt(1).isSelected());

        page.findViewById(R.id.subscribeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.pay_subscribe_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
