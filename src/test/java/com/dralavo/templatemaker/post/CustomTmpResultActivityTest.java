package com.dralavo.templatemaker.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.AppProcess;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** The maker's result screen: the made video goes into the gallery, and "wallpaper" opens the cropper on it. */
@RunWith(RobolectricTestRunner.class)
public class CustomTmpResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void madeVideoIsSavedToTheGalleryAndCroppedForTheWallpaper() throws Exception {
        Application app = AppProcess.start();
        Uri firstVideo = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(firstVideo, written);
        File made = new File(app.getCacheDir(), "made.mp4");
        Files.write(made.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        // As the maker's "next" hands on its export.
        CustomTmpResultActivity.start(maker, new CustomTmpPostParam("", 7L, null, "/bg7.mp4", made.getPath()));

        CustomTmpResultActivity result = Robolectric.buildActivity(CustomTmpResultActivity.class,
                shadowOf(maker).getNextStartedActivity()).setup().get();
        AppProcess.idleUntil(() -> written.size() > 0);
        assertArrayEquals(Files.readAllBytes(made.toPath()), written.toByteArray());

        result.findViewById(R.id.wallpaperTv).performClick();
        ShadowActivity.IntentForResult cropper = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(888, cropper.requestCode);
    }
}
