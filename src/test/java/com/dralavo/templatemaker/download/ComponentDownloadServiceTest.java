/*
 * Drives the ComponentDownloadService that Axis hands out, end to end against the local server.
 * The test points the save root at the app cache and registers a callback that records each
 * outcome as a string. It starts an EffectDownloadTask2 and pumps the main looper until a success
 * or failure arrives. The whole event list is compared at once, so an extra or missing callback
 * fails, and the saved file must match the server's data file byte for byte. A second task for the
 * same item must report success before startTask returns, with no start event and full progress.
 */
package com.dralavo.templatemaker.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import download.task.DownloadCallback;
import download.task.DownloadTask;
import download.task.EffectDownloadTask2;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The template maker's package downloader as the effect panels reach it (Axis ComponentDownloadService):
 * an effect's package comes from the CDN to the task's path and the listeners hear of it; a package
 * already on disk is reported at once without a download.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentDownloadServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the class's tests; the downloaded bytes are later compared with this
        // server's data file under stubs/server/data.
        server.StandInServer.start();
    }

    @Before
    public void setUp() {
        // as the Application does at start
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        // Runs before each test so code reading the app context through these singletons finds it
        // before the service is fetched.
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anEffectPackageComesToItsPathAndAnExistingOneIsReportedAtOnce() throws Exception {
        ComponentDownloadService service = Axis.Companion.getService(ComponentDownloadService.class);
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "components");
        root.mkdirs();
        // Set before the task is built, because the task's path must start with this root.
        service.setDefaultSaveRootPath(root.getAbsolutePath());
        List<String> events = new ArrayList<>();
        service.register(new DownloadCallback<DownloadTask<?>>() {
            @Override public void onStart(Object tag, DownloadTask<?> task) { events.add("start"); }
            // Progress is left out of the list so it can hold only the start and the outcome.
            @Override public void onLoading(Object tag, DownloadTask<?> task, float progress) { }
            // The error's text goes into the list so a failed comparison shows its cause.
            @Override public void onFailure(Object tag, DownloadTask<?> task, Throwable error) { events.add("failure " + error); }
            @Override public void onSuccess(Object tag, DownloadTask<?> task) { events.add("success " + task.getPath()); }
        });

        EffectItem item = new EffectItem();
        item.setId(1);
        item.setVideoSource("http://cdn.example/cdn/effects/e1.zip");
        EffectDownloadTask2 task = new EffectDownloadTask2(item);
        assertTrue(task.getPath().startsWith(root.getAbsolutePath()));
        service.startTask(task);
        // At most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so anything
        // posted there runs, and the loop stops once either outcome is recorded.
        for (int i = 0; i < 200 && !events.toString().contains("success") && !events.toString().contains("failure"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("[start, success " + task.getPath() + "]", events.toString());
        // A relative path, resolved against the test's working directory.
        byte[] served = Files.readAllBytes(new File("stubs/server/data/cdn/effects/e1.zip").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(task.getPath()).toPath()));

        events.clear();
        // A fresh task for the same item finds the first download's file present, so success is
        // recorded during startTask itself, without a start event or looper idling.
        EffectDownloadTask2 again = new EffectDownloadTask2(item);
        service.startTask(again);
        assertEquals("[success " + again.getPath() + "]", events.toString());
        // Progress is exactly 1 with zero tolerance.
        assertEquals(1f, again.getProgress(), 0f);
    }
}
