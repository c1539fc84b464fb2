package com.dralavo.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.app.AppProcess;
import com.dralavo.davinci.DavinciEditorActivity;
import com.obdelia.luluchatchannel.playvideo.PlayVideoActivity;
import com.obdelia.luluchatchannel.videolist.VideoListActivity;
import com.obdelia.webview.JsSupportWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A link from a banner, pop-up or operation ad (UriRouter.tryNavigate, as the home and video
 * pages call it) whose action UrlRouter handles itself opens its page without ARouter:
 * moment/promotevideo plays the video the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    @Test
    public void promoteVideoLinkOpensThePlayer() {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriRouter.tryNavigate(home, "http://www.clipstudio.example/?action=moment/promotevideo&videoId=3"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3L, intent.getLongExtra("ext_res_id", 0L));
    }

    /** UrlRouter's other actions: the channel's video list, the shared web page, the photo editor. */
    @Test
    public void eachOwnActionOpensItsPage() {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.tryNavigate(home, "http://www.clipstudio.example/?action=moment/promotelist&videoId=7&title=Dance");
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Dance", list.getStringExtra("title"));
        assertEquals(7L, list.getLongExtra("video_id", 0L));

        String share = "https://www.clipstudio.example/?action=web/innershare&page=holi";
        UriRouter.tryNavigate(home, share);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(share, web.getStringExtra("yyweburl"));

        UriRouter.tryNavigate(home, "http://www.clipstudio.example/?action=main/magicpic");
        assertEquals(DavinciEditorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A banner's link to an @Route page goes through ARouter's route tables (built and registered
     * by the build): the template editor's route takes the link's bi_id, which its @Autowired field
     * names, as an extra.
     */
    @Test
    public void bannerLinkOpensItsRoutedPage() {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriRouter.tryNavigate(home, "vfly://fly.app.example/material/edit?bi_id=vf002"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vf002", intent.getStringExtra("bi_id"));
    }
}
