package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;

import com.ai.fly.VFlyApplication;
import com.ai.fly.biz.main.MainActivity;
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity;
import com.app.AppProcess;
import com.ai.fly.R;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.videocropper.VideoCropActivity;
import com.yy.bi.videoeditor.ui.InputStringActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Text shared from another app to "Make a Video" (MainActivity's MakeAVideoAliasActivity) opens the template editor on
 * the text template, with the shared text for its text slot: the editor loads the template from the server and opens
 * the slot's text input on the shared text. A picture shared by its content:// Uri reaches the photo template's slot; a
 * video shared so is cropped into the video template's slot, and Make exports a video made with it.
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
        Intent editor = editorOpenedBy(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Happy Diwali, Ann"));
        SystemSendToHelper.SendToParams params = (SystemSendToHelper.SendToParams) editor.getSerializableExtra("key_send_to_params");
        assertEquals("SDK_0113SL_VIDEO", params.materialId);
        assertEquals(SystemSendToHelper.SendToParams.TYPE_TEXT, params.type);
        assertEquals("Happy Diwali, Ann", params.data);

        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor).setup().get();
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
        Intent editor = editorOpenedBy(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture));

        // the photo slot opens its cropper on (a copy of) the shared picture
        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor).setup().get();
        Intent[] crop = new Intent[1];
        AppProcess.idleUntil(() -> (crop[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("the photo slot did not take the shared picture", crop[0]);
        assertEquals(VEImageCropperActivity.class.getName(), crop[0].getComponent().getClassName());
        Uri cropped = crop[0].getParcelableExtra("INPUT_URI");
        try (InputStream shared = app.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(shared.readAllBytes(), Files.readAllBytes(new File(cropped.getPath()).toPath()));
        }
    }

    @Test
    public void aVideoSharedToMakeAVideoIsCroppedIntoTheSlotAndMade() throws Exception {
        Application app = AppProcess.start();
        // a video of the device's media store, shared by its content:// Uri
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "party.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        Uri clip = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 'p', 'a', 'r', 't', 'y'};
        try (OutputStream out = app.getContentResolver().openOutputStream(clip)) {
            out.write(bytes);
        }
        // what the device's metadata retriever and extractor read from it and from the template's own video
        String shared = SystemSendToHelper.getDataColumn(app, clip, null, null);
        AppProcess.deviceVideo(shared, 8000);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(AppCacheFileUtil.getDirFileByName("localVideoEdit"), "video.mp4").getPath()), format, new byte[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        Intent editor = editorOpenedBy(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, clip));

        // the video slot opens the cropper on the shared video; Trim cuts the slot's 5 s
        MaterialEditActivity page = Robolectric.buildActivity(MaterialEditActivity.class, editor).setup().get();
        ShadowActivity.IntentForResult crop = startedForResult(page, VideoCropActivity.class);
        assertNotNull("the video slot did not take the shared video", crop);
        VideoCropActivity cropper = AppProcess.trimInCropper(crop.intent);
        assertEquals("the cropper refused the slot's settings: " + ShadowToast.getTextOfLatestToast(),
                Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // the slot takes it behind the wait dialog
        shadowOf(Looper.getMainLooper()).idle();
        AppProcess.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("loading progress") == null);

        page.findViewById(R.id.makeBtn).performClick();
        ShadowActivity.IntentForResult result = startedForResult(page, MaterialEditResultActivity.class);
        assertNotNull("Make did not open the result", result);
        assertArrayEquals(bytes, Files.readAllBytes(new File(result.intent.getStringExtra("ext_video_path")).toPath()));
    }

    /** Shares to "Make a Video" (its alias) as another app does: the editor that MainActivity opens for it. */
    private static Intent editorOpenedBy(Intent share) throws Exception {
        share.setComponent(new ComponentName("com.ai.fly", "com.ai.fly.MakeAVideoAliasActivity"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        Intent[] editor = new Intent[1];
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaterialEditActivity.class.getName().equals(next.getComponent().getClassName())) editor[0] = next;
            return editor[0] != null;
        });
        assertNotNull("the editor did not open", editor[0]);
        return editor[0];
    }

    /** The screen that the activity starts for a result, past the permission requests it makes meanwhile. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppProcess.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && screen.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }
}
