package com.ai.fly.video.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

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

import tv.athena.core.axis.Axis;

/**
 * The share sheet of a moment, as its share button on the moment's page opens it: "copy link" puts
 * the moment's video link on the clipboard.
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
        VideoShareBottomDialogFragment sheet = (VideoShareBottomDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("VideoShareBottomDialogFragment");
        assertNotNull(sheet);
        sheet.requireView().findViewById(R.id.copyLinks).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://cdn.example/cdn/videos/m3.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static VideoPreviewItemFragment momentPage(VideoPreviewActivity page) {
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (each instanceof VideoPreviewItemFragment && each.getView() != null) {
                return (VideoPreviewItemFragment) each;
            }
        }
        return null;
    }
}
