/*
 * Exercises the template editor end to end under Robolectric, each test starting from
 * AppProcess.start(). openEditor finds a template by biId in the first page of the home list and
 * registers the media track the editor's extractor reads. It then launches MaterialEditActivity
 * through MaterialEditService from a plain activity, and waits through slotsOf for the
 * VideoEditFragment that shows the inputs. The tests drive that fragment with clicks and answer
 * each started screen with a result of their own: typing into the text slot, pressing Make,
 * restoring the editor from saved state, and filling the photo slot through the gallery and
 * cropper. openEditor overwrites the static editorController on each call, and the restore test
 * rebuilds it.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.MaterialHomeServiceImpl;
import com.ai.material.videoeditor3.ui.VideoEditFragment;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import tv.athena.core.axis.Axis;

/**
 * The template job: a template of the home list, tapped, opens the editor, which downloads and unpacks it; a text slot
 * is filled, and Make exports the video and opens the result screen with it. A photo slot takes a picture on the
 * device, picked in the gallery's local tab. Of the inputs' list only its "Pro edit" entry opens the pro editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VFlyApplication.class)
public class MaterialEditActivityTest {

    /**
     * Runs once before all tests of the class, so the server is up before the first test starts
     * the app.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /** The controller of the editor that openEditor opened last. */
    private static ActivityController<MaterialEditActivity> editorController;

    /** The editor on a template of the home list, tapped, once it shows the template's slots. */
    private static VideoEditFragment openEditor(Application app, String biId) throws Exception {
        // Stays null if the page holds no item with the requested biId; the loop does not break,
        // so on duplicates the last match wins.
        MaterialItem template = null;
        // Fetches page 1 with 20 items synchronously through MaterialHomeApi on the PHP Retrofit;
        // blockingGet rethrows a failed request, which fails the test.
        for (MaterialItem item : Axis.Companion.getService(CommonService.class).getRetrofit(ServerApiType.PHP)
                .create(MaterialHomeServiceImpl.MaterialHomeApi.class).getMaterialList(1, 20, null, null).blockingGet().data.list) {
            if (biId.equals(item.biId)) template = item;
        }
        assertNotNull(template);
        // what the device's media extractor reads from the template's video
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // KEY_DURATION is in microseconds, so 5_000_000 is five seconds; at 25 frames per second
        // that makes 125 frames.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // The track is keyed by the path localVideoEdit/video.mp4 in the app cache; the extractor
        // reports it only for a data source with that same path.
        File work = AppCacheFileUtil.getDirFileByName("localVideoEdit");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(work, "video.mp4").getPath()), format, new byte[0]);

        // The media-read permissions are granted before the editor starts, so any permission check
        // it makes passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // A bare AppCompatActivity serves as the caller that MaterialEditService.start needs; the
        // editor intent it issues is then read from its started-for-result list.
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Axis.Companion.getService(MaterialEditService.class).start(home, template);
        // setup runs the editor from create through resume; the controller is kept so the restore
        // test can save its state and rebuild it.
        editorController = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
        return slotsOf(editorController.get());
    }

    /** The slots of the template that the editor shows, once it shows them. */
    private static VideoEditFragment slotsOf(Activity editor) throws Exception {
        // A one-element array lets the lambda hand back the fragment it found, since a captured
        // local must be effectively final.
        VideoEditFragment[] slots = new VideoEditFragment[1];
        AppProcess.idleUntil(() -> {
            // The slots fragment sits two levels deep: the host in fragment_container, then its
            // child in editContainer, and either may be absent while the template is still being
            // prepared.
            Fragment host = ((MaterialEditActivity) editor).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Fragment f = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.editContainer);
            // A fragment with no view yet cannot be searched with findViewById, so it counts as
            // not found.
            slots[0] = f != null && f.getView() != null ? (VideoEditFragment) f : null;
            return slots[0] != null;
        });
        // Fails with this message if idleUntil returns while the slot is still null.
        assertNotNull("the editor did not open the template", slots[0]);
        return slots[0];
    }

    @Test
    public void templateTappedInTheHomeListIsFilledAndMadeIntoAVideo() throws Exception {
        Application app = AppProcess.start();
        VideoEditFragment[] slots = {openEditor(app, "vf001")};
        Activity editor = slots[0].requireActivity();
        File work = AppCacheFileUtil.getDirFileByName("localVideoEdit");
        // Clicking the text slot starts a text-entry screen for result; the test does not run it
        // and answers directly with the typed text under CONTENT.
        slots[0].requireView().findViewById(R.id.value_et).performClick();
        ShadowActivity.IntentForResult typing = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", "Ann"));
        // The result screen is started only once the export is done, so the test waits for the
        // next started-for-result intent instead of reading it at once.
        editor.findViewById(R.id.makeBtn).performClick();
        ShadowActivity.IntentForResult[] result = new ShadowActivity.IntentForResult[1];
        AppProcess.idleUntil(() -> (result[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);

        assertEquals(MaterialEditResultActivity.class.getName(), result[0].intent.getComponent().getClassName());
        // ext_video_path carries the exported file's path, and that file must be non-empty.
        File video = new File(result[0].intent.getStringExtra("ext_video_path"));
        assertTrue(video.getPath(), video.length() > 0);
        // title.json in the work directory must carry the typed text, showing the slot's value
        // reached the template data the export used.
        assertTrue(new String(Files.readAllBytes(new File(work, "title.json").toPath()), StandardCharsets.UTF_8).contains("Ann"));
    }

    @Test
    public void aTapOnTheInputsBesideTheProEditEntryOpensNothing() throws Exception {
        Application app = AppProcess.start();
        VideoEditFragment slots = openEditor(app, "vf001");
        Activity editor = slots.requireActivity();
        // The text slot is filled first, so the inputs list is in the same state as before a Make.
        slots.requireView().findViewById(R.id.value_et).performClick();
        ShadowActivity.IntentForResult typing = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", "Ann"));

        ArrayList<View> entry = new ArrayList<>();
        slots.requireView().findViewsWithText(entry, app.getString(R.string.ve_pro_edit), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the Pro edit text; its parent is taken as the list that holds
        // the slots and the entry.
        assertEquals(1, entry.size());
        // a tap on the list of inputs that holds the slots and the "Pro edit" entry, outside the entry
        ((View) entry.get(0).getParent()).performClick();
        // Nothing started for result means the tap on the list itself opened nothing.
        assertNull("the pro editor opened", shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void makeStillExportsAfterTheEditorIsRestored() throws Exception {
        Application app = AppProcess.start();
        openEditor(app, "vf001");
        // as when the app's process is ended in the background (no onDestroy runs) and the editor is restored from its
        // saved state
        Bundle saved = new Bundle();
        // The old editor is left undestroyed; setup(saved) on the new controller hands the bundle
        // to onCreate and onRestoreInstanceState.
        editorController.pause().stop().saveInstanceState(saved);
        editorController = Robolectric.buildActivity(MaterialEditActivity.class, editorController.get().getIntent()).setup(saved);
        // slotsOf waits on the new activity, so the restored editor must rebuild its slots from
        // saved state alone.
        VideoEditFragment slots = slotsOf(editorController.get());
        Activity editor = slots.requireActivity();
        slots.requireView().findViewById(R.id.value_et).performClick();
        ShadowActivity.IntentForResult typing = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", "Ann"));
        editor.findViewById(R.id.makeBtn).performClick();
        ShadowActivity.IntentForResult[] result = new ShadowActivity.IntentForResult[1];
        AppProcess.idleUntil(() -> (result[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);

        // Null here means idleUntil returned without Make starting the result screen.
        assertNotNull("Make did nothing in the restored editor", result[0]);
        assertEquals(MaterialEditResultActivity.class.getName(), result[0].intent.getComponent().getClassName());
        assertTrue(new File(result[0].intent.getStringExtra("ext_video_path")).length() > 0);
    }

    @Test
    public void aPictureOnTheDeviceIsPickedFromTheGalleryForThePhotoSlot() throws Exception {
        Application app = AppProcess.start();
        // a picture on the device, as its media scanner enters it
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert returns the new row's uri; the PNG is then written through that uri so the
        // gallery can list and open the picture.
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(picture)) {
            // A blank 72x128 bitmap; the quality of 100 is ignored for PNG, which is lossless.
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media store row is made before the editor opens, so the gallery lists it on its
        // first load.
        VideoEditFragment slots = openEditor(app, "vf002");
        Activity editor = slots.requireActivity();

        // The slot's choose_tv view can appear after the fragment does, so the test waits for it
        // before clicking.
        AppProcess.idleUntil(() -> slots.requireView().findViewById(R.id.choose_tv) != null); // the slot's component
        slots.requireView().findViewById(R.id.choose_tv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is built from the intent the slot issued, so its own reading of the media
        // store runs.
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, gallery.intent).setup().get();
        RecyclerView[] local = new RecyclerView[1];
        AppProcess.idleUntil(() -> {
            Fragment tab = selector.getSupportFragmentManager().findFragmentByTag("fragment_tag");
            Fragment list = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.res_gallery_fl);
            local[0] = list == null || list.getView() == null ? null : list.requireView().findViewById(R.id.res_recycler_iew);
            // Position 0 is the camera entry, so a holder at adapter position 1 means the picture
            // is listed.
            return local[0] != null && local[0].findViewHolderForAdapterPosition(1) != null;
        });
        assertNotNull("the gallery lists no picture", local[0]);
        local[0].findViewHolderForAdapterPosition(1).itemView.performClick(); // after the camera
        // Picking a picture should finish the selector; its result code and intent are then handed
        // back to the editor as the gallery's answer.
        AppProcess.idleUntil(selector::isFinishing);
        shadowOf(editor).receiveResult(gallery.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // the slot opens its cropper on (a copy of) the picked picture
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VEImageCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        // INPUT_URI is read as a file path and compared byte for byte with the picture in the
        // media store.
        Uri cropped = crop.intent.getParcelableExtra("INPUT_URI");
        try (InputStream onDevice = app.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(onDevice.readAllBytes(), Files.readAllBytes(new File(cropped.getPath()).toPath()));
        }
    }

    @Test
    public void aTapOnThePhotoSlotStillOpensTheGalleryAfterItsPictureIsTapped() throws Exception {
        Application app = AppProcess.start();
        // vf002 is opened for its photo slot, as in the gallery test above.
        VideoEditFragment slots = openEditor(app, "vf002");
        Activity editor = slots.requireActivity();
        AppProcess.idleUntil(() -> slots.requireView().findViewById(R.id.choose_tv) != null); // the slot's component
        View picture = slots.requireView().findViewById(R.id.choose_tv);
        // The first tap, on the empty slot, starts the gallery for result.
        picture.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // Here the gallery is not run: a picture is written to the cache and returned as a
        // select_result list of one LocalResource.
        File picked = new File(app.getCacheDir(), "beach.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalResource> chosen = new ArrayList<>();
        chosen.add(LocalResource.createImageTypeLocalResource(picked));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        // the cropper writes its output and hands it back
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // OUTPUT_URI names the file the editor reads back; REPLACE_EXISTING lets the copy
        // overwrite it if the editor has created it already.
        Uri output = crop.intent.getParcelableExtra("OUTPUT_URI");
        Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An empty RESULT_OK intent is enough, as the output is already in place at OUTPUT_URI.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        picture.performClick(); // the picture's replace/crop menu
        ((View) picture.getParent()).performClick(); // the slot's row
        // With a picture in the slot, a tap on the slot's row must still start
        // ResourceSelectorActivity.
        ShadowActivity.IntentForResult again = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("a tap on the photo slot opened nothing", again);
        assertEquals(ResourceSelectorActivity.class.getName(), again.intent.getComponent().getClassName());
    }
}
