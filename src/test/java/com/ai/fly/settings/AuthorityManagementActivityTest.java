/*
 * Goes from SettingService.gotoSetting to SettingActivity, clicks its authority row, and builds
 * AuthorityManagementActivity from the recorded intent. It then clicks each of the page's five
 * permission rows and checks that every one asks for the system's application details screen for
 * this package.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;

/**
 * The settings' permission row opens the permission page, whose rows lead to the system's page of
 * this app, where its permissions are changed.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorityManagementActivityTest {

    @Test
    public void permissionRowsOpenTheSystemPageOfTheApp() {
        // The host activity is built before AppProcess.start; gotoSetting only needs it as the
        // context that starts SettingActivity.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        AppProcess.start();
        Axis.Companion.getService(SettingService.class).gotoSetting(me);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        // Runs work the settings page posted during setup before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.mAuthorityLayout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AuthorityManagementActivity.class.getName(), intent.getComponent().getClassName());

        AuthorityManagementActivity page = Robolectric.buildActivity(AuthorityManagementActivity.class, intent).setup().get();
        // getNextStartedActivity removes the intent it returns, so each round sees only the intent
        // started by its own row click.
        for (int row : new int[]{R.id.albumLL, R.id.cameraLL, R.id.microphoneLL, R.id.calenderLL, R.id.otherLL}) {
            page.findViewById(row).performClick();
            Intent system = shadowOf(page).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
            // The data must be the "package:" URI of this app, so the system page opens on this
            // app and not on a list.
            assertEquals("package:" + page.getPackageName(), system.getDataString());
        }
    }
}
