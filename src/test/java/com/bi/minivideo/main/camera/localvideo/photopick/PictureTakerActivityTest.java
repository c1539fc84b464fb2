package com.bi.minivideo.main.camera.localvideo.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.app.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The picture taker opened by its intent to edit a photo: the photo is prepared and previewed for OK.
 * Pictures are decoded as on a device (native graphics), so a file that is no picture is told apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTakerActivityTest {

    @Test
    public void aPhotoToEditThatIsGoneCancelsThePicker() throws Exception {
        AppProcess.start();
        // the device's storage has free space (Robolectric's StatFs reports none, and the screen closes on low space)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureTakerActivity.class)
                .putExtra(PictureTakerActivity.PARAMS_EDIT_PHOTO_PATH_KEY, gone.getPath())
                .putExtra(PictureTakerActivity.PARAMS_ACT_STYLE_KEY, PictureTakerActivity.STYLE_EDIT);
        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, intent).setup().get();
        AppProcess.idleUntil(taker::isFinishing);

        assertTrue(taker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(taker).getResultCode());
    }
}
