/*
 * Opens moment 3 through VideoService.startVideoPreviewActivity as a push or message would. It
 * checks that the started intent targets VideoPreviewActivity. It then builds that activity and
 * waits for the pager to be filled from the server's reply. It requires exactly one page, holding
 * moment 3.
 */
package com.ai.fly.video.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * A moment opened by id through VideoService (as a push or a message opens it): the viewer
 * fetches its detail from the server and shows it as its page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void opensTheMomentFetchedByItsId() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is the moment id; the page must end up showing the moment with this
        // id.
        Axis.Companion.getService(VideoService.class)
                .startVideoPreviewActivity(home, 3L, 0L, "", "source_from_single", 0L);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());

        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        ViewPager2 pager = page.findViewById(R.id.viewpager2);
        // The detail is fetched asynchronously after setup, so the pager is empty at first and the
        // test polls until it gets an item.
        AppProcess.idleUntil(() -> pager.getAdapter().getItemCount() > 0);
        assertEquals(1, pager.getAdapter().getItemCount());
        // The pager adapter's moment list is read directly to confirm the fetched moment's id.
        assertEquals(3L, page.mPagerAdapter.getMomentList().get(0).lMomId);
    }
}
