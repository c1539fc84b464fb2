package com.ai.fly.video.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import com.app.AppProcess;

/**
 * The status video viewer, opened as the status list opens it: it pages through the handed-over
 * videos and starts at the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLookActivityTest {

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
        VideoLookActivity.launchWithoutView(list, videos, 2, "enter_from_status");
        Intent intent = shadowOf(list).getNextStartedActivity();

        VideoLookActivity page = Robolectric.buildActivity(VideoLookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = page.findViewById(R.id.viewpager2);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
