/*
 * Tests the pro editor's result screen from the moment ProEditCallbackImpl launches it. Each test
 * starts the app process, grants the media permissions and sets up the FacebookInitProvider. It
 * writes a small video file into the cache and lets the callback start the result screen from a
 * bare Activity. The recorded intent is then built into a real ProEditResultActivity. The tests
 * check that the header fragment, toolbar title, share row and post button show up. They check
 * that posting uploads the video, the cover and the project and ends with the success toast. They
 * also check that recreating the screen leaves exactly one header fragment.
 */
package com.ai.material.pro.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.material.edit.localvideoedit.report.ProEditCallbackImpl;
import com.ai.material.pro.bean.ProMaterialPostParam;
import com.ai.material.proeditorimpl.R;
import com.ai.fly.base.service.ABTestService;
import com.ai.fly.video.VideoService;
import com.app.AppProcess;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import tv.athena.core.axis.Axis;

/**
 * The pro editor's result screen as the pro editor opens it after an export (the app's IProCallback,
 * ProEditCallbackImpl): it plays the exported video in its header, offers the share row and post; the post
 * uploads the video, a cover taken from the video's middle frame and the project, then tells "Posted".
 */
@RunWith(RobolectricTestRunner.class)
public class ProEditResultActivityTest {

    @Test
    public void exportedVideoIsShownWithItsShareRow() throws Exception {
        // The permissions are granted on the started application before any screen is built, so
        // permission checks made while the screens set up see them as granted.
        shadowOf(AppProcess.start()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the manifest's Facebook provider starts its SDK as the process starts (the share row needs it)
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        // The bare Activity only serves as the caller handed to gotoResultActivity; its shadow
        // records the intent the callback starts.
        Activity editor = Robolectric.setupActivity(Activity.class);
        File video = new File(editor.getCacheDir(), "pro_export.mp4");
        // A few bytes are written so the exported file exists with content; the screen only
        // receives its path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ProMaterialPostParam param = new ProMaterialPostParam();
        param.setBid("vf001");
        param.setEffectResultVideoPath(video.getPath());
        // The project path here is just the cache directory, since this test makes no post.
        param.setProMaterialLocalPath(editor.getCacheDir().getPath());

        new ProEditCallbackImpl().gotoResultActivity(editor, param);
        // getNextStartedActivity gives null if the callback started nothing, and the next line
        // would then fail with a NullPointerException.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProEditResultActivity.class.getName(), intent.getComponent().getClassName());

        // setup drives the screen through create, start, resume and visible, so the views looked
        // up below exist.
        ProEditResultActivity result = Robolectric.buildActivity(ProEditResultActivity.class, intent).setup().get();
        // The header fragment may appear only after setup returns, so the test waits for it before
        // any lookup.
        AppProcess.idleUntil(() -> result.getSupportFragmentManager().findFragmentById(R.id.headerFl) != null);

        Fragment header = result.getSupportFragmentManager().findFragmentById(R.id.headerFl);
        assertNotNull("the header plays the exported video", header);
        assertEquals("Save & Share", ((Toolbar) result.findViewById(R.id.toolbarView)).getTitle().toString());
        RecyclerView shareRow = result.findViewById(R.id.share_recycler);
        // A share row with at least one item shows that the share targets were loaded.
        assertTrue(shareRow.getAdapter().getItemCount() > 0);
        // Before any post, the post button must be enabled.
        assertTrue(((TextView) result.findViewById(R.id.postTv)).isEnabled());
    }

    @Test
    public void postUploadsTheVideoItsCoverAndTheProjectThenSaysPosted() throws Exception {
        // The server of the test's server package is started before the app process, so the AB
        // fetch, the uploads and the downloads below have a server to reach.
        server.StandInServer.start();
        Application app = AppProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        // the AB groups the app fetches as it starts: the server lets guests post (post_moment 1)
        ABTestService abTest = Axis.Companion.getService(ABTestService.class);
        abTest.checkAbInfoUpdate();
        AppProcess.idleUntil(() -> abTest.getCurAbInfo() != null);
        Activity editor = Robolectric.setupActivity(Activity.class);
        File video = new File(editor.getCacheDir(), "pro_post.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // what the device's decoder reads from the video: its size, length and the frame in its middle (the cover)
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The frame is registered at 2,500,000 µs. The 5000 ms duration halved is 2500 ms, and
        // frame times are given in microseconds, so a cover taken at the middle of the video gets
        // this 320×240 bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2_500_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        File project = new File(editor.getCacheDir(), "pro_project.zip");
        // A few bytes are enough for the project file to exist with known content, which is
        // compared below with what the server serves after the upload.
        Files.write(project.toPath(), new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        ProMaterialPostParam param = new ProMaterialPostParam();
        param.setBid("vf001");
        // The config is an empty JSON object.
        param.setConfig("{}");
        param.setEffectResultVideoPath(video.getPath());
        param.setProMaterialLocalPath(project.getPath());
        new ProEditCallbackImpl().gotoResultActivity(editor, param);
        ProEditResultActivity result = Robolectric.buildActivity(ProEditResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();

        TextView post = result.findViewById(R.id.postTv);
        post.performClick();
        String posted = result.getString(R.string.material_video_post_success);
        // The wait is retried at most five times and stops as soon as the latest toast is the
        // success text; if the toast never shows, the assertion below fails.
        for (int i = 0; i < 5 && !posted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppProcess.idleUntil(() -> posted.equals(ShadowToast.getTextOfLatestToast()));
        }

        assertEquals(posted, ShadowToast.getTextOfLatestToast());
        // Once the post has succeeded, the post button must be disabled.
        assertFalse(post.isEnabled());
        // the uploaded video, cover and project, as the server's CDN serves them
        VideoService uploads = Axis.Companion.getService(VideoService.class);
        // For the video and the project, the upload service is asked for the file's URL, and the
        // bytes served there must equal the local file's bytes.
        for (File uploaded : new File[]{video, project}) {
            assertArrayEquals(Files.readAllBytes(uploaded.toPath()), download(uploads.uploadFileWithCache(uploaded.getPath()).blockingFirst().getUrl()));
        }
        // The cover is looked for in the app's temp cache folder under a cover_pro_ prefix, and
        // exactly one such file must be there.
        File[] covers = AppCacheFileUtil.getDirFileByName("temp").listFiles((dir, name) -> name.startsWith("cover_pro_"));
        assertEquals(1, covers.length);
        // The cover's uploaded bytes must match the file on disk, just as for the video and the
        // project.
        assertArrayEquals(Files.readAllBytes(covers[0].toPath()), download(uploads.uploadFileWithCache(covers[0].getPath()).blockingFirst().getUrl()));
    }

    @Test
    public void aRotatedScreenKeepsOneHeaderPlayer() throws Exception {
        shadowOf(AppProcess.start()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        Activity editor = Robolectric.setupActivity(Activity.class);
        File video = new File(editor.getCacheDir(), "pro_rotate.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ProMaterialPostParam param = new ProMaterialPostParam();
        param.setBid("vf001");
        param.setEffectResultVideoPath(video.getPath());
        param.setProMaterialLocalPath(editor.getCacheDir().getPath());
        new ProEditCallbackImpl().gotoResultActivity(editor, param);
        ActivityController<ProEditResultActivity> screen =
                Robolectric.buildActivity(ProEditResultActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        // The test waits for the header first, so the state saved on recreate already holds the
        // header fragment.
        AppProcess.idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.headerFl) != null);

        // recreate destroys the activity and builds it again as a rotation does, and the fragments
        // are restored from the saved state.
        screen.recreate();
        // Pending main-thread work is run so that the recreated screen's fragment changes are
        // applied before counting.
        shadowOf(Looper.getMainLooper()).idle();

        // This counts the fragments in the header container: a player added next to the restored
        // one would make the count 2.
        long headers = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.headerFl).count();
        assertEquals("one player in the header", 1, headers);
        // The test ends the recreated screen's lifecycle after the check.
        screen.pause().stop().destroy();
    }

    /**
     * Reads the whole body at the URL; try-with-resources closes the stream even if reading fails.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
