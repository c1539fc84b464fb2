/*
 * Runs ExportTask on a LocalVideo whose expose record is set in memory, then does the system's
 * part by hand. It pops the service intent the task started from Robolectric's application shadow,
 * builds ExportService and calls onHandleIntent directly. It then drains the main looper so that
 * what the export posted there reaches the callback. export() is the shared path; the tests check
 * the statuses collected in order, the file that expose.dst names afterwards, and the cover beside
 * it.
 */
package com.bi.minivideo.expose.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.bi.minivideo.expose.ExposeCallback;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The export of a draft as ExposeServiceImpl queues it (the draft's expose record held in memory, no
 * ObjectBox store): the task hands its bundle to ExportService, which writes the export file and its
 * cover next to the recorded video and reports started (17) and done (20) back through the task.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Statuses in the order the callback received them. JUnit builds a new instance for each test,
     * so the list starts empty.
     */
    private final List<Integer> statuses = new ArrayList<>();

    /**
     * Returns the file named by expose.dst once the service has run. The test never sets dst, so
     * the path is read only after the export.
     */
    private File export(File recorded) {
        // Set on every call, since each test runs with its own Application.
        BasicConfig.getInstance().setAppContext(app);
        LocalVideo video = new LocalVideo();
        ExposePrivate expose = new ExposePrivate();
        expose.src = recorded.getAbsolutePath();
        // The expose record is only attached to the video's relation target, with just src set, so
        // no ObjectBox store is opened.
        video.expose.setTarget(expose);
        ExportTask task = new ExportTask(video);
        task.setCallback(new ExposeCallback() {
            @Override
            public void onStatus(int status, Bundle extras) {
                statuses.add(status);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        // run() only starts the service. The intent is then popped, and the assert checks that it
        // targets ExportService before the service is run.
        task.run();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExportService.class.getName(), started.getComponent().getClassName());
        // create() runs the service's onCreate. onHandleIntent is then called on the test thread,
        // so the whole export is done before the next line.
        ExportService service = Robolectric.buildService(ExportService.class, started).create().get();
        service.onHandleIntent(started);
        // Runs what the export posted to the main thread before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        return new File(expose.dst);
    }

    @Test
    public void exportWritesTheVideoAndItsCover() throws Exception {
        File recorded = new File(app.getFilesDir(), "record/clip.mp4");
        recorded.getParentFile().mkdirs();
        byte[] frames = "recorded segments".getBytes("UTF-8");
        Files.write(recorded.toPath(), frames);

        // The expected names come from the recording's: clip.mp4 gives clip_export.mp4 and
        // clip_cover.png in the same folder.
        File exported = export(recorded);

        assertEquals(new File(recorded.getParentFile(), "clip_export.mp4"), exported);
        // The export is expected to hold the recording's bytes unchanged.
        assertArrayEquals(frames, Files.readAllBytes(exported.toPath()));
        assertTrue(new File(recorded.getParentFile(), "clip_cover.png").isFile());
        // Only the first and last statuses are pinned: 17 first and 20 last. Any statuses in
        // between are not checked.
        assertEquals(17, (int) statuses.get(0));
        assertEquals(20, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void theCoverIsTakenAtTheExportsFrameSize() throws Exception {
        File recorded = new File(app.getFilesDir(), "record/sized.mp4");
        recorded.getParentFile().mkdirs();
        Files.write(recorded.toPath(), "recorded segments".getBytes("UTF-8"));

        export(recorded);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the PNG's size into outWidth and outHeight, without
        // decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(recorded.getParentFile(), "sized_cover.png").getPath(), bounds);
        // the size of the export's frames (the expose record's 540 x 960)
        assertEquals(540, bounds.outWidth);
        assertEquals(960, bounds.outHeight);
    }

    @Test
    public void aMissingRecordingFailsTheExport() {
        // Nothing is written at this path, so the service finds no recording.
        File exported = export(new File(app.getFilesDir(), "record/gone.mp4"));

        assertFalse(exported.exists());
        // The failed export ends on status 19, and done (20) never comes.
        assertEquals(19, (int) statuses.get(statuses.size() - 1));
        assertFalse(statuses.contains(20));
    }

    @Test
    public void anExportThatRunsStartsTheTaskAndFinishesIt() throws Exception {
        // The same draft set-up as export(), repeated inline because this task is an anonymous
        // subclass that logs its lifecycle calls.
        BasicConfig.getInstance().setAppContext(app);
        File recorded = new File(app.getFilesDir(), "record/lived.mp4");
        recorded.getParentFile().mkdirs();
        Files.write(recorded.toPath(), "recorded segments".getBytes("UTF-8"));
        LocalVideo video = new LocalVideo();
        ExposePrivate expose = new ExposePrivate();
        expose.src = recorded.getAbsolutePath();
        video.expose.setTarget(expose);
        // as ExposeServiceImpl.startExport marks the video running (2) on start, stopped (1) on stop and done (3)
        List<String> lifecycle = new ArrayList<>();
        // Each override calls super first, so the task's own handling still runs and only the
        // order of calls is logged.
        ExportTask task = new ExportTask(video) {
            @Override
            public void onStart() {
                super.onStart();
                lifecycle.add("start");
            }

            @Override
            public void onStop() {
                super.onStop();
                lifecycle.add("stop");
            }

            @Override
            public void onFinish(Bundle result) {
                super.onFinish(result);
                lifecycle.add("finish");
            }
        };
        task.run();

        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ExportService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();

        // For an export that succeeds, start is followed by finish, with no stop in between.
        assertEquals(Arrays.asList("start", "finish"), lifecycle);
    }
}
