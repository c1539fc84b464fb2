/*
 * Drives the avatar-or-album image path under Robolectric: the IMediaPicker service from Axis
 * starts ThirdpartyAndAlbumActivity from a fragment, the sheet's local button starts
 * ResourceSelectorActivity for a result, and the selection fed back to the sheet becomes the
 * sheet's own result, which parseImageResult turns back into the picked file. Each step reads the
 * intent the previous step recorded, so the calls must happen in this order.
 */
package com.dralavo.mediaprocessing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.app.AppProcess;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import tv.athena.core.axis.Axis;

/**
 * An image input that offers a social avatar (use_third_avatar) asks IMediaPicker with useThirdLogin: the avatar/album
 * sheet opens; its album button opens the gallery picker, and the photo picked there is handed back to the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdpartyAndAlbumActivityTest {

    @Test
    public void albumButtonPicksThePhotoThatTheInputReads() throws Exception {
        AppProcess.start();
        FragmentActivity editor = Robolectric.setupActivity(FragmentActivity.class);
        Fragment input = new Fragment();
        // commitNow attaches the fragment before the picker starts anything from it, so the
        // started intent is recorded on the editor's shadow and can be read there.
        editor.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();

        // as videoeditor3's InputImageComponent asks when the input has use_third_avatar
        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);
        // The 42 passed here is the same code later handed to parseImageResult.
        picker.startImagePickerForResult(input, 11, 42, false, "tips", true, null);
        Intent sheetIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ThirdpartyAndAlbumActivity.class.getName(), sheetIntent.getComponent().getClassName());

        // Building the sheet from the recorded intent gives it the extras the picker put on that
        // intent.
        ThirdpartyAndAlbumActivity sheet = Robolectric.buildActivity(ThirdpartyAndAlbumActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.mBtnLocalLayout).performClick();
        ShadowActivity.IntentForResult album = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), album.intent.getComponent().getClassName());

        File photo = new File(sheet.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        ArrayList<LocalResource> chosen = new ArrayList<>();
        chosen.add(LocalResource.createImageTypeLocalResource(photo));
        // receiveResult delivers this to the sheet as the result of the album intent; the picked
        // resources go under the extra key "select_result" as an ArrayList of LocalResource.
        shadowOf(sheet).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        // The sheet finishes only after it handles the result, so the test waits for isFinishing
        // before it reads the sheet's result code and intent.
        AppProcess.idleUntil(sheet::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The decoded path must equal the file that was written, so the sheet has to pass the
        // selector's choice through to its own result.
        assertEquals(photo.getPath(), picker.parseImageResult(42, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent()).getUri().getPath());
    }
}
