/*
 * Starts the result screen for a template with autoPostVideo set and postVideoRate 1000, and
 * listens on the default EventBus for PostVideoSuccessEvent to capture the posted MomentWrap. The
 * test registers itself before building the screen and unregisters in finally, so a failed wait
 * does not leave it subscribed. It then checks the moment's material id, its id and both upload
 * urls.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.ai.fly.VFlyApplication;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.event.PostVideoSuccessEvent;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A template the server marks auto_post_video (at the full post_video_rate): its result screen posts the made
 * video to moments (video and cover uploaded, then the moment posted), as the made video's user page hears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialEditResultAutoPostTest {

    /**
     * Set by onEvent and read by the idleUntil condition; it stays null until a post succeeds.
     */
    private MomentWrap posted;

    /**
     * Runs once before the class's test, so the server is up before the app process starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /**
     * EventBus finds this handler only because it is public and annotated, once the test registers
     * itself.
     */
    @Subscribe
    public void onEvent(PostVideoSuccessEvent event) {
        posted = event.momentWrap;
    }

    @Test
    public void autoPostTemplatesResultIsPostedToMoments() throws Exception {
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        File video = new File(app.getCacheDir(), "posted.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File photo = new File(app.getCacheDir(), "slot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialItem template = new MaterialItem();
        template.biId = "vf001";
        template.biName = "Happy Birthday";
        // With postVideoRate at 1000, the full rate, the post is expected on every run, which the
        // wait below relies on.
        template.autoPostVideo = true;
        template.postVideoRate = 1000;
        EventBus.getDefault().register(this);
        try {
            Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
            // Unlike the other result tests, an image path is passed beside the video path here.
            MaterialEditResultActivity.startVideoResult(editor, template, video.getPath(), photo.getPath(), null, null, 1);
            Robolectric.buildActivity(MaterialEditResultActivity.class,
                    shadowOf(editor).getNextStartedActivityForResult().intent).setup();
            AppProcess.idleUntil(() -> posted != null);
        } finally {
            // Unregistering in finally keeps this instance off the default bus even when the wait
            // throws.
            EventBus.getDefault().unregister(this);
        }

        assertNotNull("the made video was not posted", posted);
        assertEquals("vf001", posted.sMaterialId);
        // A positive lMomId and http urls for both video and cover show that the uploads and the
        // moment post came back from the server.
        assertTrue(posted.lMomId > 0);
        assertTrue(posted.tVideo.sVideoUrl, posted.tVideo.sVideoUrl.startsWith("http"));
        assertTrue(posted.tVideo.sCoverUrl, posted.tVideo.sCoverUrl.startsWith("http"));
    }
}
