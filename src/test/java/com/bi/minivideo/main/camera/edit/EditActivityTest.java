package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.app.AppProcess;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.nav.AppNavigator;

/**
 * The edit screen of a draft (as the local picker's save or the record screen leaves it: a draft
 * with its joined video, opened through AppNavigator.openEditorWithTag) and its export: Next
 * exports the draft through ExposeServiceImpl and ExportService, and the video lands in the app's
 * data folder and on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void objectBoxLoads() {
        AppProcess.assumeObjectBoxLoads();
    }

    @Test
    public void nextExportsTheDraftIntoTheAppsDataFolderAndShowsTheResult() throws Exception {
        Application app = AppProcess.start();
        VideoDraftModel drafts = new VideoDraftModel();
        long draftId = drafts.createDraft();
        String name = RecordFileUtils.generateFileName();
        drafts.updateRecordInfo(draftId, name, "", 0, 2);
        File video = new File(drafts.getRecordPath(draftId), name + ".mp4");
        byte[] frames = "the draft's joined clip".getBytes("UTF-8");
        Files.write(video.toPath(), frames);
        RecordPrivate record = drafts.getRecord(draftId);
        record.src = video.getAbsolutePath();
        drafts.updateRecord(draftId, record);
        drafts.updateRecordStatus(draftId, 3);
        CameraModel.getInstance().setDraftId(draftId);

        Activity picker = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppNavigator.openEditorWithTag(picker, 1, 0L);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> false);
        editor.findViewById(R.id.btn_next).performClick();
        AppProcess.idleUntil(() -> false);
        // the system runs the export service that the export task started
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ExportService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                Robolectric.buildService(ExportService.class, started).create().get().onHandleIntent(started);
            }
        }
        Intent[] result = new Intent[1];
        AppProcess.idleUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertNotNull(result[0]);
        assertEquals(MaterialEditResultActivity.class.getName(), result[0].getComponent().getClassName());
        File[] landed = new File(app.getCacheDir(), "data").listFiles((dir, file) -> file.endsWith(".mp4"));
        assertEquals(1, landed.length);
        assertArrayEquals(frames, Files.readAllBytes(landed[0].toPath()));
        assertTrue(result[0].getExtras().toString().contains(landed[0].getAbsolutePath()));
        editor.finish();
        AppProcess.idleUntil(() -> false);
    }
}
