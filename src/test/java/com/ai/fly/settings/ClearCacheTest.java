package com.ai.fly.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tv.athena.core.axis.Axis;

/**
 * The settings' "clear cache" row: the page shows how much the app's cache folders hold, and
 * clearing them (after the confirm dialog) deletes what they hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The folders are those the helper names (fixed when its class loads, once a process).
        File cached = new File(CacheCleanHelper.cacheDirs[0], "clip.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(SettingService.class).gotoSetting(me);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        TextView size = page.findViewById(R.id.mCacheSizeTv);
        // At least the 2 MB written above (the folders may hold more).
        AppProcess.idleUntil(() -> size.getText().toString().endsWith("MB"));
        assertTrue(Double.parseDouble(size.getText().toString().replace("MB", "")) >= 2.0);

        page.findViewById(R.id.mClearCacheLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        AppProcess.idleUntil(() -> "0M".contentEquals(size.getText()));
        assertFalse(cached.exists());
        assertEquals("0M", size.getText().toString());
    }
}
