/*
 * Drives the image editor end to end under Robolectric, starting from the same entry point the
 * home screen uses. openEditor fires jumpToMagicPic from a blank activity, builds the editor from
 * the intent it recorded, and polls until the edit fragment has a view. The tests then check the
 * category lists, feed a picked picture back through onActivityResult, press done, and follow the
 * started intents. addCutOut follows the same path for segmentation, pumping the main looper in
 * real time while models and masks are produced off the main thread. It leaves the result in the
 * activity-scoped SegmentViewModel and the DavinciView layers that the tests read.
 */
package com.dralavo.davinci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.material.edit.MaterialEditService;
import com.app.AppProcess;
import com.dralavo.davinci.editor.BgMainFragment;
import com.dralavo.davinci.editor.DavinciEditorFragment;
import com.dralavo.davinci.editor.StickerMainFragment;
import com.dralavo.davinci.editor.adapter.StickerListAdapter;
import com.dralavo.davinci.editor.layers.BaseLayer2;
import com.dralavo.davinci.editor.layers.SegmentImageLayer;
import com.dralavo.davinci.editor.module.bean.StickerItem;
import com.dralavo.davinci.editor.segment.SegmentFragment;
import com.dralavo.davinci.editor.segment.SegmentViewModel;
import com.dralavo.davinci.widget.DavinciView;
import com.flyco.tablayout.SegmentTabLayout;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import model.SegmentItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * The image editor as the home's "magic picture" opens it (MaterialEditService.jumpToMagicPic):
 * its background and sticker panels list the server's categories; the picture picked from the
 * gallery becomes the background, and "done" writes the collage as a PNG and hands it to the
 * result screen; "cut out" cuts the person out of a picked picture (the segmentation's mask) and
 * adds the cut-out to the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class DavinciEditorActivityTest {

    /**
     * Runs once before any test in the class, so every editor these tests open has
     * server.StandInServer running.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /** The editor as the home's "magic picture" opens it, once its edit panel shows. */
    private static DavinciEditorFragment openEditor() throws Exception {
        // AppProcess.start runs before any activity is built or any Axis service is looked up.
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the started activity is only recorded, not launched, so the next line
        // reads the intent back from the home activity's shadow.
        Axis.Companion.getService(MaterialEditService.class).jumpToMagicPic(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the editor from that exact intent, so it receives whatever extras jumpToMagicPic
        // put on it, and brings it up to a visible state.
        DavinciEditorActivity editor = Robolectric.buildActivity(DavinciEditorActivity.class, intent).setup().visible().get();
        DavinciEditorFragment[] edit = new DavinciEditorFragment[1];
        // The edit fragment may be attached after setup returns, so the test polls until the
        // fragment with this tag exists and has a view. The one-element array lets the lambda hand
        // the fragment out.
        AppProcess.idleUntil(() -> {
            Fragment f = editor.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
            if (f instanceof DavinciEditorFragment && f.getView() != null) edit[0] = (DavinciEditorFragment) f;
            return edit[0] != null;
        });
        assertNotNull("the editor shows its edit panel", edit[0]);
        return edit[0];
    }

    @Test
    public void backgroundAndStickerPanelsListTheServersCategories() throws Exception {
        DavinciEditorFragment edit = openEditor();
        // The background panel is a child of the edit fragment, not of the activity.
        BgMainFragment bgPanel = (BgMainFragment) edit.getChildFragmentManager().findFragmentByTag("BgMainFragment");
        ViewPager bgPages = bgPanel.requireView().findViewById(R.id.viewPager);
        // Waits for the two category pages to load before reading their titles.
        AppProcess.idleUntil(() -> bgPages.getAdapter().getCount() == 2);
        assertEquals("Album", bgPages.getAdapter().getPageTitle(0));
        assertEquals("Plain", bgPages.getAdapter().getPageTitle(1));

        // the sticker tab of the editor's tab bar
        SegmentTabLayout tabs = edit.requireActivity().findViewById(R.id.segmentTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // Looked up only after the tab click, from the same child fragment manager.
        StickerMainFragment stickerPanel = (StickerMainFragment) edit.getChildFragmentManager().findFragmentByTag("StickerMainFragment");
        List<String> stickers = new ArrayList<>();
        // Each pass rebuilds the title list from the adapter's current data, cleared first so that
        // repeated polls do not pile up duplicates. Polling stops once "Hot" appears.
        AppProcess.idleUntil(() -> {
            RecyclerView list = stickerPanel.getView() == null ? null : stickerPanel.requireView().findViewById(R.id.recyclerView);
            if (list == null || list.getAdapter() == null) return false;
            stickers.clear();
            for (StickerItem item : ((StickerListAdapter) list.getAdapter()).getData()) stickers.add(item.getTitle());
            return stickers.contains("Hot");
        });
        // The panel's retry button is hidden while the category list is filled.
        assertEquals(View.GONE, stickerPanel.requireView().findViewById(R.id.retryBtn).getVisibility());
        assertTrue(String.valueOf(stickers), stickers.contains("Hot"));
    }

    @Test
    public void pickedPictureIsSavedAndHandedToTheResultScreen() throws Exception {
        // An array holder so that later lambdas could read the fragment.
        DavinciEditorFragment[] edit = {openEditor()};
        DavinciEditorActivity editor = (DavinciEditorActivity) edit[0].requireActivity();

        // the gallery picker answers the background panel with the picked picture
        File picture = new File(editor.getCacheDir(), "picked.png");
        // Writes a real 40×30 PNG, so the editor loads an actual image file as the background.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        BgMainFragment bgPanel = (BgMainFragment) edit[0].getChildFragmentManager().findFragmentByTag("BgMainFragment");
        // Stands in for the gallery: the result goes straight to the panel under request code
        // 1003, with the picked list in the "select_result" extra.
        bgPanel.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        DavinciView davinciView = edit[0].requireView().findViewById(R.id.davinciView);
        // The picture must become the view's background layer.
        assertNotNull(davinciView.getImageBgLayer());

        edit[0].requireView().findViewById(R.id.doneBtn).performClick();
        Intent[] result = new Intent[1];
        // Skips the guide activity that may start first and keeps the next activity started after
        // it.
        AppProcess.idleUntil(() -> {
            Intent next = shadowOf(editor).getNextStartedActivity(); // the first run's guide comes first
            if (next != null && !DavinciGuideActivity.class.getName().equals(next.getComponent().getClassName())) result[0] = next;
            return result[0] != null;
        });

        assertNotNull("done opens the result screen", result[0]);
        assertEquals(MaterialEditResultActivity.class.getName(), result[0].getComponent().getClassName());
        // The result path comes back through DavinciLauncher from the intent handed to the result
        // screen.
        DavinciResult saved = DavinciLauncher.Companion.getResultFromIntent(result[0]);
        byte[] written = Files.readAllBytes(new File(saved.getResultPath()).toPath());
        // A PNG file begins with one signature byte followed by the ASCII letters "PNG", so bytes
        // 1 to 3 are checked.
        assertEquals("a PNG file", "PNG", new String(written, 1, 3, StandardCharsets.US_ASCII));
        // Done also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    /** "Cut out" on a picked picture, once the cut-out is added to the picture. */
    private static DavinciEditorFragment addCutOut() throws Exception {
        // The user came from the home screen and left it (MainViewModel.onCleared ends the Venus model service's
        // work, which a test before this one may have left waiting on an answer its main thread never ran), so
        // the picker asks for the models itself.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // A fresh editor, opened the same way as in the other tests.
        DavinciEditorFragment edit = openEditor();
        DavinciEditorActivity editor = (DavinciEditorActivity) edit.requireActivity();
        // Tapping add does not open the picker right away; it opens only once the cut-out models
        // are on the device.
        edit.requireView().findViewById(R.id.addSegmentItemBtn).performClick();
        // the picker opens once the cut-out's models are on the device (fetched from the servers)
        ShadowActivity.IntentForResult pick = null;
        // Polls for up to 20 s of wall-clock time. Each pass advances the main looper by 50 ms and
        // also sleeps 50 ms, so background downloads get real time and their main-thread callbacks
        // still run. Any started activity other than ResourceSelectorActivity is dropped, and the
        // loop keeps waiting.
        for (long end = System.currentTimeMillis() + 20000; pick == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pick = shadowOf(editor).getNextStartedActivityForResult();
            if (pick != null && !new ComponentName(editor, ResourceSelectorActivity.class).equals(pick.intent.getComponent())) pick = null;
        }
        assertNotNull("the picker opens", pick);

        File picture = new File(editor.getCacheDir(), "person.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(LocalResource.createImageTypeLocalResource(picture));
        // The cut-out fragment belongs to the activity's fragment manager, unlike the panels,
        // which are children of the edit fragment.
        SegmentFragment cutOut = (SegmentFragment) editor.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag");
        // The picture goes back under request code 1001, which this fragment answers, rather than
        // 1003.
        cutOut.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        DavinciView davinciView = edit.requireView().findViewById(R.id.davinciView);
        // The same real-time pumping as above, up to 20 s, until segmentation has finished and the
        // view holds a segment layer.
        for (long end = System.currentTimeMillis() + 20000; !davinciView.hasSegmentLayer() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertTrue("the cut-out is added to the picture", davinciView.hasSegmentLayer());
        return edit;
    }

    @Test
    public void cutOutMasksThePickedPictureAndAddsTheCutOut() throws Exception {
        DavinciEditorFragment edit = addCutOut();
        // ViewModelProvider on the activity returns the activity-scoped SegmentViewModel, so this
        // is the instance the editor filled.
        SegmentItem item = new ViewModelProvider(edit.requireActivity()).get(SegmentViewModel.class).getCurrentSegment();
        // File.length is 0 for a file that does not exist, so both checks also prove the mask and
        // the cut-out files were written.
        assertTrue("the mask is made", new File(item.maskPath).length() > 0);
        assertTrue("the cut-out is saved", new File(item.segmentPath).length() > 0);
    }

    @Test
    public void removingTheOnlyCutOutLayerLeavesNoCutOut() throws Exception {
        DavinciEditorFragment edit = addCutOut();
        DavinciView davinciView = edit.requireView().findViewById(R.id.davinciView);
        // The loop walks a copy, so layers removed by the click do not change the list being
        // iterated.
        for (BaseLayer2 layer : new ArrayList<>(davinciView.getAllNormalLayer())) {
            if (layer instanceof SegmentImageLayer) ((SegmentImageLayer) layer).onButtonClick(4); // the layer's remove button
        }
        // Runs the main-thread work posted by the removal before the state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(davinciView.hasSegmentLayer());
        SegmentViewModel segments = new ViewModelProvider(edit.requireActivity()).get(SegmentViewModel.class);
        // Removing the only layer must empty both the segment list and the current selection in
        // the view model, not just the view.
        assertTrue(segments.getSegmentItemsLiveData().getValue().isEmpty());
        assertNull(segments.getCurrentSegment());
    }
}
