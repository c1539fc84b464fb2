package com.midaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ai.fly.push.VFlyPushConfig;
import com.melvirex.vfly.PushService;
import com.yy.mobile.config.BasicConfig;
import com.yy.pushsvc.YYPushManager;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.thirdparty.PushFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The start's push set-up (VFlyApplication.initPush through Axis's PushService) starts the YY push
 * SDK, and a token that FCM hands over afterwards becomes the app's push token.
 */
@RunWith(RobolectricTestRunner.class)
public class VFlyPushServiceTest {

    @Test
    public void initPushStartsTheSdkAndKeepsTheFcmToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeInfo.INSTANCE.setAppContext(app); // as the Application does at start
        BasicConfig.getInstance().setAppContext(app);
        PushService pushService = Axis.Companion.getService(PushService.class);
        pushService.initPush(app, new VFlyPushConfig());

        assertSame(app, YYPushManager.getInstance().getContext());
        assertNotNull(YYPushCallBackManager.getInstance().getPushTokenCallBack());

        PushFirebaseMessagingService fcm = Robolectric.setupService(PushFirebaseMessagingService.class);
        fcm.onNewToken("fcm-token-1");

        for (int i = 0; i < 100 && pushService.getToken() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("fcm-token-1", pushService.getToken());
    }
}
