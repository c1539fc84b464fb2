/*
 * Checks VideoShareService.saveToDICM against Robolectric's content resolver. An output stream is
 * registered for the URI the first image insert is expected to get. A small .jpg file is written
 * to the cache. The test then checks the returned URI, the MIME type in the insert, and that the
 * bytes written match the file.
 */
package com.ai.fly.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import tv.athena.core.axis.Axis;

/** "Save to gallery" of a picture: it goes into the media store's images, typed by its name. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareServiceTest {

    @Test
    public void savedPictureGoesIntoTheGalleryAsJpeg() throws Exception {
        Application app = AppProcess.start();
        // Robolectric's shadow resolver gives inserted rows increasing ids starting at 1, so the
        // first image saved lands at id 1 under the images table.
        Uri firstImage = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Anything the service writes to that URI is collected in written, which lets the last
        // assertion compare contents.
        shadowOf(app.getContentResolver()).registerOutputStream(firstImage, written);
        File picture = new File(app.getCacheDir(), "status.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});

        // saveToDICM returns an observable of (success, saved URI). blockingFirst waits for its
        // single result.
        Pair<Boolean, String> saved = Axis.Companion.getService(VideoShareService.class)
                .saveToDICM(picture.getPath()).blockingFirst();

        assertTrue(saved.first);
        assertEquals(firstImage.toString(), saved.second);
        // Only one insert happens here, so index 0 is the image row; its MIME type must come from
        // the ".jpg" name.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), written.toByteArray());
    }
}
