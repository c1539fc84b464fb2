/*
 * Launches the image cropper from a fragment as a template's picture slot does, then checks the
 * result of tapping done. A 1000×1000 PNG is the picked picture, and the crop options ask for a
 * 720:1280 aspect and a 720×1280 output. The recorded intent is built into a real
 * VEImageCropperActivity. After done, the test checks the cropper's result code and the size of
 * the written file.
 */
package com.ai.material.videoeditor3.ui.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ai.material.videoeditor3.R;
import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop step of a template's picture slot: the slot opens the cropper with its size as the
 * aspect and output size (as InputImageComponent.startCrop does), and "done" writes the picture
 * cropped and scaled to the slot into the slot's file and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class VEImageCropperActivityTest {

    @Test
    public void pickedPictureIsCroppedToTheSlotsSize() throws Exception {
        AppProcess.start();
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment slotHost = new Fragment();
        // commitNow attaches the fragment at once so start can launch from it; the launch is
        // recorded on the host activity's shadow.
        editor.getSupportFragmentManager().beginTransaction().add(slotHost, "edit").commitNow();
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The picture is square and the slot is 720:1280, so the file only comes out 720×1280
            // if the cropper applies the requested aspect and output size.
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The slot file is not created by the test; the cropper has to write it.
        File slotFile = new File(editor.getCacheDir(), "tmp_img_abc_ttt_1_0.png");
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.setAspectX(720);
        option.setAspectY(1280);
        option.setOutputX(720);
        option.setOutputY(1280);
        // 7 is the request code of this launch.
        VEImageCropperActivity.Companion.start(slotHost, Uri.fromFile(picked), Uri.fromFile(slotFile), option, 7);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VEImageCropperActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity cropper = Robolectric.buildActivity(VEImageCropperActivity.class, started.intent).setup().get();
        // The test waits until the crop view holds a drawable before tapping done.
        AppProcess.idleUntil(() -> ((android.widget.ImageView) cropper.findViewById(R.id.cropImageView)).getDrawable() != null);
        cropper.findViewById(R.id.ve_image_crop_done).performClick();
        AppProcess.idleUntil(cropper::isFinishing);

        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the stored width and height from the file, without
        // building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(slotFile.getPath(), bounds);
        assertEquals(720, bounds.outWidth);
        assertEquals(1280, bounds.outHeight);
    }
}
