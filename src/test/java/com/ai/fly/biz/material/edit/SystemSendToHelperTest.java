package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ai.fly.VFlyApplication;
import com.ai.fly.biz.main.MainActivity;
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity;
import com.app.AppProcess;
import com.yy.bi.videoeditor.ui.InputStringActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Text shared from another app to "Make a Video" (MainActivity's MakeAVideoAliasActivity) opens the template editor on
 * the text template, with the shared text for its text slot: the editor loads the template from the server and opens
 * the slot's text input on the shared text. A picture shared by its content:// Uri reaches the photo template's slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class SystemSendToHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void textSharedToMakeAVideoOpensTheEditorWithIt() throws Exception {
        AppProcess.start();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Happy Diwali, Ann")
                .setComponent(new ComponentName("com.ai.fly", "com.ai.fly.MakeAVideoAliasActivity"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaterialEditActivity.class.getName().equals(next.getComponent().getClassName())) editor[0] = next;
            return editor[0] != null;
        });

        assertNotNull("the editor did not open", editor[0]);
        SystemSendToHelper.SendToParams params = (SystemSendToHelper.SendToParams) editor[0].getSerializableExtra("key_send_to_params");
        assertEquals("SDK_0113SL_VIDEO", params.materialId);
        assertEquals(SystemSendToHelper.SendToParams.TYPE_TEXT, params.type);
        assertEquals("Happy Diwali, Ann", params.data);

        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor[0]).setup().get();
        Intent[] typing = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && InputStringActivity.class.getName().equals(next.getComponent().getClassName())) typing[0] = next;
            return typing[0] != null;
        });
        assertNotNull("the editor did not open the text slot", typing[0]);
        assertEquals("Happy Diwali, Ann", typing[0].getStringExtra("CONTENT"));
    }

    @Test
    public void aPictureSharedAsAContentUriGoesToThePhotoSlot() throws Exception {
        Application app = AppProcess.start();
        // a picture of the device's media store, shared by its content:// Uri as a gallery app shares it
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture)
                .setComponent(new ComponentName("com.ai.fly", "com.ai.fly.MakeAVideoAliasActivity"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaterialEditActivity.class.getName().equals(next.getComponent().getClassName())) editor[0] = next;
            return editor[0] != null;
        });
        assertNotNull("the editor did not open", editor[0]);

        // the photo slot opens its cropper on (a copy of) the shared picture
        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor[0]).setup().get();
        Intent[] crop = new Intent[1];
        AppProcess.idleUntil(() -> (crop[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("the photo slot did not take the shared picture", crop[0]);
        assertEquals(VEImageCropperActivity.class.getName(), crop[0].getComponent().getClassName());
        Uri cropped = crop[0].getParcelableExtra("INPUT_URI");
        try (InputStream shared = app.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(shared.readAllBytes(), Files.readAllBytes(new File(cropped.getPath()).toPath()));
        }
    }
}
