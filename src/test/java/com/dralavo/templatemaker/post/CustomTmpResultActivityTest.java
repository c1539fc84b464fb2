/*
 * Covers two paths of the template maker's post flow, with the app process started through
 * AppProcess. The first hands a CustomTmpPostParam from a plain activity to
 * CustomTmpResultActivity.start and builds the result screen from the intent that was started. It
 * waits until the gallery entry's output stream has received the made file's bytes, then taps the
 * wallpaper button and expects an activity started for result. The second posts through the Axis
 * CustomTmpPostService with a zero background id, and expects a queued result code plus at least
 * one background upload progress report.
 */
package com.dralavo.templatemaker.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.AppProcess;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.core.axis.Axis;

/** The maker's result screen: the made video goes into the gallery, and "wallpaper" opens the cropper on it. */
@RunWith(RobolectricTestRunner.class)
public class CustomTmpResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class, before any request the post flow makes.
        server.StandInServer.start();
    }

    @Test
    public void madeVideoIsSavedToTheGalleryAndCroppedForTheWallpaper() throws Exception {
        Application app = AppProcess.start();
        // Registering the stream on the video URI with id 1 captures whatever the screen writes to
        // that gallery entry. The test relies on the new video getting that id.
        Uri firstVideo = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(firstVideo, written);
        File made = new File(app.getCacheDir(), "made.mp4");
        Files.write(made.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A bare activity plays the maker, only so that the intent CustomTmpResultActivity.start
        // fires can be read back from it.
        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        // As the maker's "next" hands on its export.
        CustomTmpResultActivity.start(maker, new CustomTmpPostParam("", 7L, null, "/bg7.mp4", made.getPath()));

        // Built from the intent the maker started, so the screen gets the extras exactly as start
        // put them.
        CustomTmpResultActivity result = Robolectric.buildActivity(CustomTmpResultActivity.class,
                shadowOf(maker).getNextStartedActivity()).setup().get();
        // Saving is not done when setup() returns, so the looper is idled until bytes appear in
        // the stream.
        AppProcess.idleUntil(() -> written.size() > 0);
        assertArrayEquals(Files.readAllBytes(made.toPath()), written.toByteArray());

        result.findViewById(R.id.wallpaperTv).performClick();
        ShadowActivity.IntentForResult cropper = shadowOf(result).getNextStartedActivityForResult();
        // The cropper must be started for result with request code 888.
        assertEquals(888, cropper.requestCode);
    }

    @Test
    public void aPostWaitingForItsBackgroundUploadsTheBackground() throws Exception {
        Application app = AppProcess.start();
        File bg = new File(app.getCacheDir(), "bg_new.mp4");
        Files.write(bg.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // what the device's decoder reads from the background: its size, length and the frame in its middle (the cover)
        ShadowMediaMetadataRetriever.addMetadata(bg.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(bg.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(bg.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The cover frame time is half the 5000 ms duration: 2500 ms, given here in microseconds
        // as 2,500,000.
        ShadowMediaMetadataRetriever.addFrame(bg.getPath(), 2_500_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // A copy-on-write list, because progress may be added from another thread while the test
        // thread polls it.
        List<Float> bgProgress = new CopyOnWriteArrayList<>();
        PostCallback callback = new PostCallback() {
            @Override public void onCustomTmpProgress(float progress) {}
            @Override public void onBgVideoProgress(float progress) { bgProgress.add(progress); }
            @Override public void onPostResult(CustomTmpPostResult postResult) {}
        };

        // Made on a background the server has no id for yet: the post waits while the background uploads.
        CustomTmpPostResult queued = Axis.Companion.getService(CustomTmpPostService.class)
                .postCustomTmp(new CustomTmpPostParam("", 0L, null, bg.getPath(), bg.getPath()), callback).blockingFirst();
        // blockingFirst returns the queued result, so the test idles until the upload reports
        // progress.
        AppProcess.idleUntil(() -> !bgProgress.isEmpty());

        // The queued post reports result code 2 here.
        assertEquals(2, queued.getResultCode());
        assertFalse(bgProgress.isEmpty());
    }
}
