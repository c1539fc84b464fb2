/*
 * Opens the video cropper through the IMediaPicker service, as a result screen does, and checks it
 * from three sides. In the first test, the started intent must target VideoCropActivity with the
 * given request code, the trim must fill the thumbnail strip, and parseVideoCropResult must turn
 * the activity's result into the output path and duration. In the second, an actual MP4 is trimmed
 * so the output's length can be measured. In the third, the screen's lifecycle is run to destroy
 * and its thumbnail executor must then terminate.
 */
package com.dralavo.videocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.app.AppProcess;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.mediapicker.VideoCropResult;
import com.zalsaza.api.process.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import tv.athena.core.axis.Axis;

/**
 * The video cropper as a result screen opens it to set the video as wallpaper (IMediaPicker.startVideoCropperForResult,
 * 2 to 30 s, screen size, request 1224): it loads the video, and Trim writes the trimmed video and hands back its crop
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @Test
    public void wallpaperCropTrimsTheVideoAndHandsBackTheResult() throws Exception {
        AppProcess.start();
        Activity resultScreen = Robolectric.setupActivity(AppCompatActivity.class);
        File video = new File(resultScreen.getCacheDir(), "made.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 5000 ms length for this path, which the cropper reads in place of decoding
        // the file.
        AppProcess.deviceVideo(video.getPath(), 5000);
        File wallpaper = new File(resultScreen.getCacheDir(), "wallpaper/made_wallpaper.mp4");

        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);
        // Minimum 2000 ms, maximum 30000 ms, 720x1280 output, then 0 and 3 as they stand, and
        // request code 1224.
        picker.startVideoCropperForResult(resultScreen, video.getPath(), wallpaper.getPath(), 2000L, 30000L, 720, 1280, 0, 3, 1224);
        ShadowActivity.IntentForResult started = shadowOf(resultScreen).getNextStartedActivityForResult();
        assertEquals(VideoCropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1224, started.requestCode);

        // Builds the cropper from the started intent and runs its trim, returning the screen once
        // it has finished.
        VideoCropActivity cropper = AppProcess.trimInCropper(started.intent);
        assertTrue("the video's thumbnail strip", cropper.thumbnailList.getChildCount() > 0);

        // Parsed with the same request code, 1224, that started the cropper.
        VideoCropResult result = picker.parseVideoCropResult(1224, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(wallpaper.getPath(), result.outputPath);
        assertTrue("the trimmed video is written", wallpaper.length() > 0);
        // 5000 ms is under the 30000 ms maximum, so the whole video is kept.
        assertEquals("the whole 5 s video (under the 30 s limit)", 5000L, result.durationMs);
    }

    @Test
    public void trimWithoutACropBoxKeepsTheFractionOfASecond() throws Exception {
        AppProcess.start();
        Activity resultScreen = Robolectric.setupActivity(AppCompatActivity.class);
        File video = new File(resultScreen.getCacheDir(), "made.mp4");
        // A real 5500 ms, 720x1280 MP4, so that the trimmed output can be read back for its
        // length.
        MediaFiles.writeMp4(video.getPath(), 5500, 720, 1280);
        AppProcess.deviceVideo(video.getPath(), 5500);
        File trimmed = new File(resultScreen.getCacheDir(), "trimmed.mp4");

        // crop type 0 (a template's 1:1 slot): no crop box, Trim cuts the 5.5 s video (under the 10 s asked) whole
        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);
        // Minimum 0 ms, maximum 10000 ms, an extra true flag, and request code 1225.
        picker.startVideoCropperForResult(resultScreen, video.getPath(), trimmed.getPath(), 0L, 10000L, 720, 1280, 0, 0, true, 1225);
        VideoCropActivity cropper = AppProcess.trimInCropper(shadowOf(resultScreen).getNextStartedActivityForResult().intent);

        VideoCropResult result = picker.parseVideoCropResult(1225, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(5500L, result.durationMs);
        // mp4Info's first element is compared with the 5500 ms duration the trim kept.
        assertEquals("the trimmed video is as long as the selection", 5500L, MediaFiles.mp4Info(trimmed.getPath())[0]);
    }

    @Test
    public void closingTheCropperEndsItsThumbnailThread() throws Exception {
        AppProcess.start();
        Activity resultScreen = Robolectric.setupActivity(AppCompatActivity.class);
        File video = new File(resultScreen.getCacheDir(), "made.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AppProcess.deviceVideo(video.getPath(), 5000);
        Axis.Companion.getService(IMediaPicker.class).startVideoCropperForResult(resultScreen, video.getPath(),
                new File(resultScreen.getCacheDir(), "cropped.mp4").getPath(), 2000L, 30000L, 720, 1280, 0, 3, 1224);

        // Built by hand instead of through trimInCropper, so the test controls when the lifecycle
        // ends.
        ActivityController<VideoCropActivity> screen = Robolectric.buildActivity(VideoCropActivity.class,
                shadowOf(resultScreen).getNextStartedActivityForResult().intent).setup();
        // Waits until thumbnails are shown, so the thumbnail thread has work under way before the
        // screen closes.
        AppProcess.idleUntil(() -> screen.get().thumbnailList.getChildCount() > 0);
        screen.pause().stop().destroy();
        // awaitTermination returns false if the executor has not finished within 5 s, including
        // when destroy never shut it down.
        assertTrue(screen.get().mediaInfo.executor.awaitTermination(5, TimeUnit.SECONDS));
    }
}
