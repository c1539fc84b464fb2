/*
 * Unlocks the settings' hidden debug row and uses the debug country page to change the country
 * CommonService reports. Twenty logo taps bring up a pass-phrase AlertDialog. Entering the phrase
 * and confirming makes the debug row clickable, which opens DebugActivity, whose country row opens
 * LocalSettingActivity. Row 2 of its list sets "IN", and row 0 puts back the country reported
 * before, so the test leaves the country as it found it.
 */
package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.settings.local.LocalSettingActivity;
import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.core.axis.Axis;

/**
 * The settings' hidden debug page: twenty taps on the logo and the pass phrase show its row; from
 * it the country page sets the country the app reports (and "Default" gives the device's back).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void debugCountrySetsTheAppsCountry() throws Exception {
        AppProcess.start();
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(SettingService.class).gotoSetting(me);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        // Exactly twenty taps are needed for the pass-phrase dialog to appear.
        for (int i = 0; i < 20; i++) {
            settings.findViewById(R.id.mLogoIv).performClick();
        }
        // The dialog is the most recent one shown, and it is an androidx AlertDialog.
        AlertDialog code = (AlertDialog) ShadowDialog.getLatestDialog();
        // A view given to the dialog with setView sits in androidx.appcompat.R.id.custom; its
        // first child is the EditText for the phrase.
        FrameLayout custom = code.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("happy@vfly");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The debug row only opens DebugActivity after the right phrase has been confirmed.
        settings.findViewById(R.id.mDebugLayout).performClick();

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        debug.findViewById(R.id.mDebugCountryLayout).performClick();
        LocalSettingActivity local = Robolectric.buildActivity(LocalSettingActivity.class,
                shadowOf(debug).getNextStartedActivity()).setup().get();
        RecyclerView countries = local.findViewById(R.id.content_rv);
        // Rows are bound once the country list loads and lays out, so the test waits until
        // position 2 has a view holder.
        AppProcess.idleUntil(() -> countries.findViewHolderForAdapterPosition(2) != null);

        CommonService commonService = Axis.Companion.getService(CommonService.class);
        // Read before any change, so it can be compared after row 0 is clicked. The wait at the
        // end calls equals on it, so it must not be null.
        String deviceCountry = commonService.getCountry();
        countries.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The country changes asynchronously after the click, so the test idles until
        // CommonService reports "IN".
        AppProcess.idleUntil(() -> "IN".equals(commonService.getCountry()));
        assertEquals("IN", commonService.getCountry());

        // Row 0 is "Default"; it must bring back the country read before row 2 was clicked.
        countries.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppProcess.idleUntil(() -> deviceCountry.equals(commonService.getCountry()));
        assertEquals(deviceCountry, commonService.getCountry());
    }
}
