package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ai.fly.R;
import com.ai.fly.main.MainService;
import com.app.AppProcess;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.musicstore.music.MusicItem;
import com.zalsaza.api.process.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import tv.athena.core.axis.Axis;

/**
 * The record screen as the program opens it (MainService.toRecordActivity -> AppNavigator.openRecord):
 * two segments are recorded, the last is deleted, and finishing hands the clip on to the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordedClipReachesTheEditScreen() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();
        DragViewLayout.CaptureCallback capture =
                ((DragViewLayout) record.findViewById(R.id.capture_control_area)).getCaptureBtnCallback();

        // Frames are drawn only when asked: each tick of the record timer sets its text, and a frame
        // drawn at once after each would move the clock on to the next tick without end.
        ShadowChoreographer.setPaused(true);
        capture.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        capture.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        capture.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        capture.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String segments = record.recordModel.mSaveVideoPath + File.separator + record.recordModel.mSaveVideoFileName;
        assertEquals(2, record.recordModel.mBreakPoints);
        assertEquals(3000, MediaFiles.mp4Info(segments + "_1.mp4")[0]);
        assertEquals(2000, MediaFiles.mp4Info(segments + "_2.mp4")[0]);

        // The first press selects the last segment, the second deletes it.
        record.findViewById(R.id.delete_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.findViewById(R.id.delete_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, record.recordModel.mBreakPoints);
        assertFalse(new File(segments + "_2.mp4").exists());

        record.findViewById(R.id.finish_record).performClick();
        AppProcess.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null);

        Intent edit = shadowOf(record).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        assertTrue(CameraModel.getInstance().getDraftId() > 0);
        assertEquals(3000, MediaFiles.mp4Info(segments)[0]);
        controller.pause().stop().destroy();
    }

    /** The record screen as MainService.toRecordActivity opens it, with the permissions granted. */
    private static ActivityController<RecordActivity> openRecordScreen(MusicItem music) {
        Application app = AppProcess.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File volume : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(volume, 1 << 20, 1 << 20, 1 << 20);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.setupActivity(Activity.class);
        Axis.Companion.getService(MainService.class).toRecordActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (music != null) {
            intent.putExtra("music_info", music);
        }
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }
}
