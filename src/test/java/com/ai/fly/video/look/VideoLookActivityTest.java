/*
 * Opens VideoLookActivity with a list of local status videos through launchWithoutView, then
 * builds the activity from the intent it records. The first test checks that the pager holds every
 * video and starts at the tapped one. The second test backs a single video with real bytes and
 * decoder metadata, then calls the post action twice while the upload is still running. It counts
 * PostVideoSuccessEvent through the default EventBus and requires exactly one.
 */
package com.ai.fly.video.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.event.PostVideoSuccessEvent;
import com.ai.fly.video.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import com.app.AppProcess;

/**
 * The status video viewer, opened as the status list opens it: it pages through the handed-over
 * videos and starts at the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLookActivityTest {

    /**
     * Counts posted events for the current test. JUnit makes a new instance per test method, so
     * each test starts at 0.
     */
    private int posted;

    /**
     * Called by EventBus for each PostVideoSuccessEvent while this instance is registered.
     */
    @Subscribe
    public void onEvent(PostVideoSuccessEvent event) {
        posted++;
    }

    /**
     * Builds a status MomentWrap whose video path is the statuses folder plus the id. For example,
     * id 2 gives ".../.Statuses/2.mp4".
     */
    private static MomentWrap statusVideo(long id) {
        MomentWrap wrap = new MomentWrap();
        wrap.lMomId = id;
        // -1 marks a local status video.
        wrap.iType = -1;
        wrap.tVideo = new VideoBase();
        wrap.tVideo.sVideoUrl = "/sdcard/WhatsApp/Media/.Statuses/" + id + ".mp4";
        return wrap;
    }

    @Test
    public void pagesThroughTheStatusVideosFromTheTappedOne() {
        AppProcess.start();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        List<MomentWrap> videos = new ArrayList<>();
        videos.add(statusVideo(1));
        videos.add(statusVideo(2));
        // The tapped position is passed as 2, and the test expects the pager to open at index 1,
        // the second of the two videos.
        VideoLookActivity.launchWithoutView(list, videos, 2, "enter_from_status");
        Intent intent = shadowOf(list).getNextStartedActivity();

        VideoLookActivity page = Robolectric.buildActivity(VideoLookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = page.findViewById(R.id.viewpager2);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void postTappedAgainWhileUploadingPostsTheVideoOnce() throws Exception {
        // Only this test uploads, so the server is started here rather than for the whole class.
        server.StandInServer.start();
        Application app = AppProcess.start();
        File file = new File(app.getCacheDir(), "status.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // what the device's decoder reads from the video: its size, length and the frame in its middle (the cover)
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Frame times are in microseconds: the middle of a 5000 ms video is 2500 ms, which is
        // 2,500,000 µs.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 2_500_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        MomentWrap video = statusVideo(1);
        video.tVideo.sVideoUrl = file.getPath();
        List<MomentWrap> videos = new ArrayList<>();
        videos.add(video);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 with a single video is expected to open that video.
        VideoLookActivity.launchWithoutView(list, videos, 1, "enter_from_status");
        VideoLookActivity page = Robolectric.buildActivity(VideoLookActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The item fragment holds the post action, so it is taken from the activity's fragment
        // manager once the pager has bound it.
        VideoLookItemFragment item = (VideoLookItemFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoLookItemFragment).findFirst().get();

        // Registering before the taps ensures no event is missed. The finally block unregisters so
        // this instance does not stay on the shared default bus after the test.
        EventBus.getDefault().register(this);
        try {
            // what the post button does for a signed-in user, tapped twice while the video uploads
            item.submitVideoTask();
            // Idling between the taps lets the first post start before the second tap arrives.
            shadowOf(Looper.getMainLooper()).idle();
            item.submitVideoTask();
            AppProcess.idleUntil(() -> posted > 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Two taps must still yield a single posted event.
        assertEquals(1, posted);
    }
}
