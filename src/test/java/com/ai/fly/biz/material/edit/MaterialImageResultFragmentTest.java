/*
 * Checks the image path of the result screen. The test writes a real 40x30 PNG to the cache and
 * starts MaterialEditResultActivity with a DavinciResult that points at that file. It waits until
 * the activity has written bytes to the image Uri with id 1 and compares them to the file. Then it
 * taps Other in the share list and checks that the chooser's inner intent shares that same Uri as
 * an image.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.app.AppProcess;
import com.dralavo.davinci.DavinciResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The picture result, as the image editor ("magic picture") hands its exported PNG to the result screen:
 * the picture is saved to the gallery, and "Other" shares the saved entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialImageResultFragmentTest {

    @Test
    public void madePictureIsSavedToTheGalleryAndSharedFromThere() throws Exception {
        Application app = AppProcess.start();
        // The test expects the saved picture at image id 1. The shadow resolver routes any write
        // to that Uri into the ByteArrayOutputStream, so the saved bytes can be compared.
        Uri firstImage = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(firstImage, written);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        File picture = new File(app.getCacheDir(), "collage.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40x30 ARGB bitmap; PNG is lossless, so the bytes on disk are exactly the
            // bytes the gallery copy must equal.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the intent the home's magic picture gives the image editor, with the editor's export on it
        Intent intent = new Intent(app, MaterialEditResultActivity.class)
                .putExtra("extra_output_result", new DavinciResult(picture.getPath(), null));

        Activity result = Robolectric.buildActivity(MaterialEditResultActivity.class, intent).setup().get();
        // Any nonzero size ends the wait, which comes before the full-content comparison.
        AppProcess.idleUntil(() -> written.size() > 0);

        assertArrayEquals(Files.readAllBytes(picture.toPath()), written.toByteArray());
        RecyclerView shares = result.findViewById(R.id.share_recycler);
        List<String> names = ((MaterialEditResultShareAdapter) shares.getAdapter()).getData();
        int other = names.indexOf("Other");
        // Scrolls Other into view first, because RecyclerView only binds holders for laid-out
        // positions, and a holder lookup for an unbound position returns null.
        shares.scrollToPosition(other);
        AppProcess.idleUntil(() -> shares.findViewHolderForAdapterPosition(other) != null);
        shares.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.shareFl).performClick();
        // The share goes through a chooser, so the actual send intent is carried inside its
        // EXTRA_INTENT.
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(firstImage, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
