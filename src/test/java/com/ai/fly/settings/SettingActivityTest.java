/*
 * Opens SettingActivity through SettingService.gotoSetting, checking the started intent by class
 * name before building the activity from it. The first test clicks the feedback row and expects an
 * intent for FeedbackActivity. The second recreates the screen, as a rotation would, and checks
 * that content_layout still holds a single child.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The settings screen opens through SettingService.gotoSetting and its feedback row opens the
 * feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsOpenAndTheFeedbackRowOpensTheFeedbackForm() {
        AppProcess.start();
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(SettingService.class).gotoSetting(me);
        Intent intent = shadowOf(me).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Posted setup work runs before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.mFeedbackLayout).performClick();

        // Robolectric records the start instead of running it, so only the target class is
        // checked.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsShowOneListAfterTheScreenIsRecreated() {
        AppProcess.start();
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(SettingService.class).gotoSetting(me);
        Intent intent = shadowOf(me).getNextStartedActivity();

        // a rotation: the screen is made again from its saved state
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // Idling before recreate lets the first instance finish its posted setup, so the saved
        // state comes from a fully built screen.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state, as a
        // configuration change would.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = screen.get().findViewById(R.id.content_layout);
        // A second list put into content_layout when the screen is rebuilt would make the count 2.
        assertEquals(1, content.getChildCount());
    }
}
