/*
 * Drives the main screen through its notification-permission flow under Robolectric. Both calendar
 * permissions are granted up front, so the screen's last recorded request is for notifications. A
 * refusal is then fed back through onRequestPermissionsResult. The test checks the confirm
 * dialog's title, and that its confirm button starts a fresh request for the same permission and
 * closes the dialog.
 */
package com.ai.fly.biz.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ai.fly.R;
import com.app.AppProcess;
import com.bi.baseui.dialog.ConfirmDialog;
import com.dralavo.arch.ArchInitProvider;
import com.facebook.internal.FacebookInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The main screen asks for the notification permission (after the calendar's); when the user
 * refuses, it explains why in the confirm dialog, whose "allow" asks once more.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTipTest {

    /**
     * Runs once before the class's test, so the server is up before the app process starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void refusedNotificationsBringTheTipWhoseAllowAsksAgain() {
        // With both calendar permissions already held, the screen moves past its calendar request,
        // so the last request read below must be the notification one.
        shadowOf(AppProcess.start()).grantPermissions(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The two providers are created by hand before the main screen is built, as the app's
        // providers would be at process start.
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by one second, so that work the screen posts during setup has
        // run before the recorded request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 926 is checked as the screen's request code, and the same code is passed back below so
        // the screen takes the refusal as an answer to its own request.
        assertEquals(926, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The results array pairs one to one with the requested permissions: one permission, one
        // PERMISSION_DENIED.
        main.onRequestPermissionsResult(926, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The tag must match the one the screen shows the dialog under; null here means no tip was
        // shown.
        ConfirmDialog tip = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertNotNull(tip);
        TextView title = tip.requireView().findViewById(com.bi.baseui.R.id.confirm_dialog_title);
        assertEquals(main.getString(R.string.notify_permission_tip), title.getText().toString());

        // assertNotSame below tells the new request from the first recorded one, so a confirm that
        // starts no request fails the test.
        tip.requireView().findViewById(com.bi.baseui.R.id.confirm_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(asked.requestedPermissions, again.requestedPermissions);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog"));
    }
}
