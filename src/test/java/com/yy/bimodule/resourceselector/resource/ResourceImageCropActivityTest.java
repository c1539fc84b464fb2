/*
 * Tests write a real 60x40 PNG to the cache, start a crop through the ResourceSelector builder and
 * follow the chain of activities. The builder starts ResourceTransparentActivity, which starts
 * ResourceImageCropActivity for result; each one is built from the intent its caller started.
 * AppProcess.idleUntil waits out each asynchronous step. The first test presses done, feeds the
 * crop's result back to the selector and resolves what it hands back; the second checks the
 * starting crop rectangle.
 */
package com.yy.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.app.AppProcess;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Crop a picture as the image editor asks for it (ResourceSelector...setCropInputImagePath(..).startCrop()):
 * the crop screen shows the picture, "done" writes the cropped file and the selector hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceImageCropActivityTest {

    @Test
    public void croppedPictureIsWrittenAndHandedBack() throws Exception {
        AppProcess.start();
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        File picture = new File(editor.getCacheDir(), "to_crop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real, decodable 60x40 bitmap, so the crop view can load it and give a crop
            // rectangle.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResourceSelector.newBuilder(editor).setType(1).setMultiSelect(false).setAutoAspect(true)
                .setCropInputImagePath(picture.getPath()).setRequestCode(1003).startCrop();
        Intent selectorIntent = shadowOf(editor).getNextStartedActivity();
        // The builder starts the transparent selector, not the crop screen; the crop screen comes
        // one step later.
        assertEquals(ResourceTransparentActivity.class.getName(), selectorIntent.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(ResourceTransparentActivity.class, selectorIntent).setup().get();
        // A one-element array lets the lambda store the found intent, since a lambda may only read
        // effectively final locals.
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // Polls until the selector has started its activity for result.
        AppProcess.idleUntil(() -> (crop[0] = shadowOf(selector).getNextStartedActivityForResult()) != null);
        assertEquals(ResourceImageCropActivity.class.getName(), crop[0].intent.getComponent().getClassName());

        // visible() attaches the window so the crop view is laid out; getCropRect stays null until
        // the picture has been set.
        ResourceImageCropActivity cropScreen = Robolectric.buildActivity(ResourceImageCropActivity.class, crop[0].intent).setup().visible().get();
        CropImageView cropView = cropScreen.findViewById(R.id.cropImageView);
        AppProcess.idleUntil(() -> cropView.getCropRect() != null);
        cropScreen.findViewById(R.id.btn_done).performClick();
        // Done writes the cropped file off the main thread, so the test waits for the screen to
        // finish.
        AppProcess.idleUntil(cropScreen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // The crop intent carries the output as a file Uri under "OUTPUT_URI", and the written
        // file must not be empty.
        File output = new File(((Uri) crop[0].intent.getParcelableExtra("OUTPUT_URI")).getPath());
        assertTrue(output.length() > 0);
        // Activities built one by one do not pass results to each other, so RESULT_OK is handed to
        // the selector by hand, with null data; what it returns cannot come from this Intent.
        shadowOf(selector).receiveResult(crop[0].intent, Activity.RESULT_OK, null);
        AppProcess.idleUntil(selector::isFinishing);
        // resolveResult turns the selector's result code and intent into the list of LocalResource
        // the editor would get.
        ArrayList<LocalResource> handedBack = ResourceSelector.resolveResult(shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(output.getPath(), handedBack.get(0).path);
    }

    @Test
    public void autoAspectTurnedBackOnFramesTheWholePicture() throws Exception {
        AppProcess.start();
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        File picture = new File(editor.getCacheDir(), "to_crop_whole.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setAutoAspect(true) after setCropAspect keeps the 1:1 numbers but turns auto aspect back on.
        ResourceSelector.newBuilder(editor).setType(1).setMultiSelect(false).setCropAspect(1, 1).setAutoAspect(true)
                .setCropInputImagePath(picture.getPath()).setRequestCode(1003).startCrop();
        Activity selector = Robolectric.buildActivity(ResourceTransparentActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        AppProcess.idleUntil(() -> (crop[0] = shadowOf(selector).getNextStartedActivityForResult()) != null);

        ResourceImageCropActivity cropScreen = Robolectric.buildActivity(ResourceImageCropActivity.class, crop[0].intent).setup().visible().get();
        CropImageView cropView = cropScreen.findViewById(R.id.cropImageView);
        AppProcess.idleUntil(() -> cropView.getCropRect() != null);
        // Rect(0,0,60,40) is the whole 60x40 picture. Auto aspect lets the frame follow the
        // picture's 3:2 shape; a 1:1 frame could be at most 40x40.
        assertEquals(new Rect(0, 0, 60, 40), cropView.getCropRect());
    }
}
