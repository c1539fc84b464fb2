/*
 * Seeds a WhatsApp statuses directory on external storage with three files. One is a fresh .mp4,
 * one is an .mp4 eight days old, and one is a fresh .jpg. The test opens the status screen through
 * StatusVideoActivity.start, triggers the same sync a pull runs, and waits for the list to fill.
 * It then requires exactly the fresh video, marked as new.
 */
package com.ai.fly.video.home.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import app.moment.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.app.AppProcess;

/**
 * The status saver: pulling the status list copies the WhatsApp statuses of the last week (mp4
 * only) into the app and lists them as new.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusVideoActivityTest {

    /**
     * Writes eight bytes to a new file and backdates its modification time by age milliseconds. An
     * age of 0 makes the file count as just written.
     */
    private static File status(File dir, String name, long age) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void pullListsTheRecentStatusVideos() throws Exception {
        AppProcess.start();
        // The list reads from this folder under external storage, so it is created before any
        // status is written.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        status(statuses, "today.mp4", 0);
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, which is eight days and so outside the last week.
        // The 8L keeps the product in long arithmetic.
        status(statuses, "old.mp4", 8L * 24 * 3600 * 1000);
        // Recent, but not an mp4, so it must be left out.
        status(statuses, "photo.jpg", 0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StatusVideoActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();

        StatusVideoActivity page = Robolectric.buildActivity(StatusVideoActivity.class, intent).setup().get();
        // What a pull on the list does.
        page.viewModel.syncStatusVideos();
        AppProcess.idleUntil(() -> !page.adapter.getData().isEmpty());
        List<String> names = new ArrayList<>();
        for (FeedItem item : page.adapter.getData()) {
            // Only the file name is compared, because the listed item points at the app's copy
            // rather than the original folder.
            names.add(new File(item.moment.tVideo.sVideoUrl).getName());
        }
        assertEquals(1, names.size());
        assertEquals("today.mp4", names.get(0));
        assertEquals(true, page.adapter.getData().get(0).isNew);
    }
}
