/*
 * Opens TmpBgCategoryDetailActivity with a one-item background list, the way the list's cover
 * click does. It taps "make" and checks two outcomes: ResourceSelectorActivity is started, and the
 * file at the VideoBgDownloadTask path for that background is non-empty. The view and the started
 * picker both appear only after work that follows setup and the click, so the test waits with
 * AppProcess.idleUntil between steps.
 */
package com.dralavo.templatemaker.bgcategory.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.app.AppProcess;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import download.task.VideoBgDownloadTask;

/** A background's page (the list's cover opens it): "make" downloads the background, then opens the picker for the photo or video to put on it. */
@RunWith(RobolectricTestRunner.class)
public class TmpBgCategoryDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void makeDownloadsTheBackgroundAndOpensThePicker() throws Exception {
        // The media permissions are granted before any activity is built, so the picker step after
        // the download does not stop at a permission prompt.
        shadowOf(AppProcess.start()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The bg2.mp4 URL is what the download task fetches, and the same TmpBgVideo is used at
        // the end to find the downloaded file.
        TmpBgVideo bg = new TmpBgVideo(2L, "Background 2", null, "http://cdn.example/cdn/bgvideos/bg2.mp4", 5, null);
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As the list's cover click hands on its adapter's data.
        TmpBgCategoryDetailActivity.start(list, "nature", new ArrayList<>(Collections.singletonList(bg)), 1, 2L, false);
        // The detail page is built from the intent that start recorded on the list activity, so it
        // receives the list, index and flags passed above.
        TmpBgCategoryDetailActivity page = Robolectric.buildActivity(TmpBgCategoryDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> page.findViewById(R.id.makeTv) != null);

        page.findViewById(R.id.makeTv).performClick();
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still
        // returns it.
        AppProcess.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A new VideoBgDownloadTask for the same background gives the path the make click wrote
        // to, so a length above 0 shows the download finished before the picker opened.
        assertTrue(new File(new VideoBgDownloadTask(bg).getPath()).length() > 0);
    }
}
