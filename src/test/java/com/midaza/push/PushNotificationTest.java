package com.midaza.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.midaza.push.processor.PushMsgProcessorDispatcher;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.model.NotificationDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import push.payload.PushConfig;
import tv.athena.util.RuntimeInfo;

/** A push message that reaches the app is shown as a notification with its title and text. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushMessageShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeInfo.INSTANCE.setAppContext(app); // as the Application does at start
        PushConfig.setup(app, null);
        YYPushCallBackManager.getInstance().setPushCallback(new PushMsgProcessorDispatcher());

        NotificationDispatcher.innerDispacthMsg(app, "FCM", new JSONObject()
                .put("payload", "{\"title\":\"New templates\",\"desc\":\"Ten new ones today\"}")
                .put("msgid", 7).put("pushid", 8));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New templates", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Ten new ones today", shadowOf(shown.get(0)).getContentText().toString());
    }
}
