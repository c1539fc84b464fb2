package com.midaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvirex.vfly.PushService;
import com.yy.pushsvc.YYPushManager;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.thirdparty.PushFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;

/**
 * The start's push set-up (VFlyApplication.initPush through Axis's PushService) starts the YY push
 * SDK, and a token that FCM hands over afterwards becomes the app's push token.
 */
@RunWith(RobolectricTestRunner.class)
public class VFlyPushServiceTest {

    @Test
    public void initPushStartsTheSdkAndKeepsTheFcmToken() throws Exception {
        // VFlyApplication.onCreate has run initPush; the SDK keeps the first Application of the JVM
        assertNotNull(YYPushManager.getInstance().getContext());
        assertNotNull(YYPushCallBackManager.getInstance().getPushTokenCallBack());

        PushService pushService = Axis.Companion.getService(PushService.class);
        PushFirebaseMessagingService fcm = Robolectric.setupService(PushFirebaseMessagingService.class);
        fcm.onNewToken("fcm-token-1");

        for (int i = 0; i < 100 && pushService.getToken() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("fcm-token-1", pushService.getToken());
    }
}
