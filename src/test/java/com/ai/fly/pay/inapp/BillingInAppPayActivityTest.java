package com.ai.fly.pay.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.pay.PayService;
import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;

/**
 * Buying a premium template (PayService.startInAppPay, as the editor's pro dialog asks): the
 * store answers unpaid, so the purchase screen closes at once and hands back RESULT_CANCELED with
 * the sku and the item.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingInAppPayActivityTest {

    @Test
    public void unpaidStoreCancelsWithTheSkuAndItem() throws Exception {
        AppProcess.start();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(PayService.class).startInAppPay(editor, "vfly_tpl_vf001", "vf001", 1L, 2, 925);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        BillingInAppPayActivity purchase = Robolectric.buildActivity(BillingInAppPayActivity.class, intent).setup().get();

        AppProcess.idleUntil(purchase::isFinishing);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertEquals("vfly_tpl_vf001", shadowOf(purchase).getResultIntent().getStringExtra("sku"));
        assertEquals(1L, shadowOf(purchase).getResultIntent().getLongExtra("item_id", 0));
    }
}
