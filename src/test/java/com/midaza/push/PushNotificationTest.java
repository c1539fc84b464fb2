/*
 * Feeds push payloads into NotificationDispatcher as if they had arrived over FCM, after
 * AppProcess has started the app's push set-up. The shared helper then reads the one notification
 * that was posted. The first test checks the notification's title and text. The second takes the
 * intent saved in the notification's content PendingIntent, runs it through
 * DefaultNotificationClickActivity, and follows the MainActivity start this triggers until the
 * "tab_me" fragment shows and its tab is selected.
 */
package com.midaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.biz.main.MainActivity;
import com.app.AppProcess;
import com.yy.pushsvc.model.NotificationDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * A push message that reaches the app (set up as VFlyApplication's start sets push up, with its
 * report listener) is shown as a notification with its title and text; tapping it opens its action.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static Notification push(Application app, String payload) throws Exception {
        // The payload travels as a JSON string inside the message object, next to a message id and
        // a push id.
        NotificationDispatcher.innerDispacthMsg(app, "FCM", new JSONObject()
                .put("payload", payload).put("msgid", 7).put("pushid", 8));
        // Idles the main looper so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification, so a duplicate or a missing one fails here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void pushMessageShowsItsNotification() throws Exception {
        // The payload's "title" and "desc" become the notification's title and text.
        Notification shown = push(AppProcess.start(), "{\"title\":\"New templates\",\"desc\":\"Ten new ones today\"}");

        assertEquals("New templates", shadowOf(shown).getContentTitle().toString());
        assertEquals("Ten new ones today", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void tapOnAPushForTheMeTabOpensTheMainScreenOnIt() throws Exception {
        Application app = AppProcess.start();
        // The action link names main/main with ext_target_tab=tab_me, which should land on the Me
        // tab.
        Notification shown = push(app, "{\"title\":\"Your videos\",\"desc\":\"See what you made\","
                + "\"action\":\"http://app.example/?action=main/main&ext_target_tab=tab_me\"}");

        // The intent that a tap on the notification would deliver.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(DefaultNotificationClickActivity.class, tap).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        // Idles a full second of looper time, so delayed posts that switch tabs have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The fragment is found by the same tag as the link's ext_target_tab value.
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("tab_me");
        assertTrue(me != null && me.isVisible());
        assertTrue(main.findViewById(R.id.tab_me).isSelected());
        // Runs the screen to destroy so it does not outlive the test.
        mainScreen.pause().stop().destroy();
    }
}
