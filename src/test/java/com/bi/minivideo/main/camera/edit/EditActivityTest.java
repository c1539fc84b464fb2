package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.app.AppProcess;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.utils.RecordFileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.nav.AppNavigator;

/**
 * The edit screen of a draft (as the local picker's save or the record screen leaves it: a draft
 * with its joined video, opened through AppNavigator.openEditorWithTag) and its export: Next
 * exports the draft through ExposeServiceImpl and ExportService, and the video lands in the app's
 * data folder and on the result screen. Its panels, through the screen's own controls: the effects
 * brush (the effect panel's entrances come from DefaultEditToolConfiguration.json, their effect
 * lists from the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private static final byte[] FRAMES = "the draft's joined clip".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void objectBoxLoads() {
        AppProcess.assumeObjectBoxLoads();
    }

    /** A draft as the local picker's save leaves it (its joined clip), opened through AppNavigator.openEditorWithTag. */
    private EditActivity openEditorOnADraft() throws Exception {
        Application app = AppProcess.start();
        // the device's storage has free space (Robolectric's StatFs reports none, and the screen closes on low space)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        VideoDraftModel drafts = new VideoDraftModel();
        long draftId = drafts.createDraft();
        String name = RecordFileUtils.generateFileName();
        drafts.updateRecordInfo(draftId, name, "", 0, 2);
        File video = new File(drafts.getRecordPath(draftId), name + ".mp4");
        Files.write(video.toPath(), FRAMES);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        RecordPrivate record = drafts.getRecord(draftId);
        record.src = video.getAbsolutePath();
        drafts.updateRecord(draftId, record);
        drafts.updateRecordStatus(draftId, 3);
        CameraModel.getInstance().setDraftId(draftId);

        Activity picker = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppNavigator.openEditorWithTag(picker, 1, 0L);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> false);
        return editor;
    }

    @Test
    public void nextExportsTheDraftIntoTheAppsDataFolderAndShowsTheResult() throws Exception {
        EditActivity editor = openEditorOnADraft();
        Application app = editor.getApplication();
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
        assertArrayEquals(FRAMES, Files.readAllBytes(landed[0].toPath()));
        assertTrue(result[0].getExtras().toString().contains(landed[0].getAbsolutePath()));
        editor.finish();
        AppProcess.idleUntil(() -> false);
    }

    @Test
    public void anEffectHeldOverARangeOfTheClipGoesIntoTheDraftAndUndoTakesItBack() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.effect).performClick();
        AppProcess.idleUntil(() -> false);
        itemTitled(editor.effectEditFragment.getView().findViewById(R.id.brick), "Effects").performClick();
        VideoEffectBrushFragment brush = editor.brushFragment;
        AppProcess.idleUntil(() -> brush.brushRecycler != null && brush.brushRecycler.getAdapter().getItemCount() > 0);
        layOut(brush.brushRecycler);
        brush.brushRecycler.getChildAt(0).performClick();
        AppProcess.idleUntil(() -> brush.selectedItem != null && brush.selectedItem.state == 5);
        assertEquals("Glow", brush.selectedItem.info.name);

        // held for a second of the clip from its start
        touch(editor.touchAreaLayout, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(editor.touchAreaLayout, MotionEvent.ACTION_UP);

        EditPrivate draft = editor.getDraftSession().getEditPrivate();
        assertEquals(1, draft.mAddedEffects.size());
        RecoverEffectSession added = draft.mAddedEffects.get(0);
        assertEquals(0, added.mStartPoint);
        assertTrue(added.mEndPoint >= 900);
        assertTrue(draft.mEffectConfigJson.contains("glow.ofeffect"));
        assertEquals(View.VISIBLE, editor.undoView.getVisibility());

        editor.undoView.performClick();
        assertEquals(0, brush.appliedSessions.size());
        assertEquals(0, editor.getDraftSession().getEditPrivate().mAddedEffects.size());
        editor.finish();
        AppProcess.idleUntil(() -> false);
    }

    private static View itemTitled(RecyclerView list, String title) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
