/*
 * Opens moment 3 on its page, waits for the moment's fragment, and taps its share button to show
 * VideoShareBottomDialogFragment. One test taps "copy link" and reads the clipboard. The other
 * test registers an output stream for the first video row of the media store and grants the
 * read-media permissions. It then taps "save", waits for the "Saved" toast, and compares the
 * written bytes with the video file the server holds. momentPage finds the moment's fragment the
 * same way in both tests.
 */
package com.ai.fly.video.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.preview.VideoPreviewItemFragment;
import com.app.AppProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import tv.athena.core.axis.Axis;

/**
 * The share sheet of a moment, as its share button on the moment's page opens it: "copy link" puts
 * the moment's video link on the clipboard; "save" downloads the video and puts it in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareBottomDialogFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void copyLinkPutsTheVideoLinkOnTheClipboard() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(VideoService.class)
                .startVideoPreviewActivity(home, 3L, 0L, "", "source_from_single", 0L);
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> momentPage(page) != null);

        momentPage(page).requireView().findViewById(R.id.videoShareIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is shown in the activity's fragment manager under its class name as the tag.
        VideoShareBottomDialogFragment sheet = (VideoShareBottomDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("VideoShareBottomDialogFragment");
        assertNotNull(sheet);
        sheet.requireView().findViewById(R.id.copyLinks).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the video URL of moment 3 as the server returns it.
        assertEquals("http://cdn.example/cdn/videos/m3.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveDownloadsTheVideoIntoTheGallery() throws Exception {
        Application app = AppProcess.start();
        // Robolectric's resolver gives the first inserted video row id 1, so the saved video is
        // expected at this URI, and its bytes are captured in written.
        Uri firstVideo = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(firstVideo, written);
        // The read-media permissions are granted before the save is triggered, so the save runs
        // with them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(VideoService.class)
                .startVideoPreviewActivity(home, 3L, 0L, "", "source_from_single", 0L);
        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> momentPage(page) != null);

        momentPage(page).requireView().findViewById(R.id.videoShareIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoShareBottomDialogFragment sheet = (VideoShareBottomDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("VideoShareBottomDialogFragment");
        sheet.requireView().findViewById(R.id.saveToDcim).performClick();
        // Download and insert both finish before the toast, so the toast text is polled as the
        // completion signal.
        AppProcess.idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The gallery copy must match, byte for byte, the video file under the server's data
        // directory that backs moment 3's link.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/cdn/videos/m3.mp4")), written.toByteArray());
    }

    /**
     * Returns the first VideoPreviewItemFragment with a created view, or null before one exists.
     * Callers poll it until it is found.
     */
    private static VideoPreviewItemFragment momentPage(VideoPreviewActivity page) {
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (each instanceof VideoPreviewItemFragment && each.getView() != null) {
                return (VideoPreviewItemFragment) each;
            }
        }
        return null;
    }
}
