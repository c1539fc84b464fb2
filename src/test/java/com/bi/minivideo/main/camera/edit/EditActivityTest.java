/*
 * Drives EditActivity end to end under Robolectric. Each test sets up the app process through
 * AppProcess.start and writes a draft with a short clip into the draft store. It then opens the
 * editor through AppNavigator, works its controls with clicks, touches and key events, and checks
 * the draft's EditPrivate, the player's filter chain, or the files and screens that result.
 * Background work is waited for with AppProcess.idleUntil, which steps the main looper in 100 ms
 * slices for up to 5 s. idleUntil(() -> false) therefore always runs the whole 5 s. Each test is
 * skipped where ObjectBox's native library does not load.
 */
package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.app.AppProcess;
import com.bi.basesdk.util.ClickUtils;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerGridFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerItem2;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.main.camera.edit.uiconfig.UiConfigParser;
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;
import com.bi.minivideo.widget.sticker.StickerView;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.nav.AppNavigator;

/**
 * The edit screen of a draft (as the local picker's save or the record screen leaves it: a draft
 * with its joined video, opened through AppNavigator.openEditorWithTag) and its export: Next
 * exports the draft through ExposeServiceImpl and ExportService, and the video lands in the app's
 * data folder, the gallery and on the result screen. Its panels, through the screen's own controls:
 * the effects brush (the effect panel's entrances come from DefaultEditToolConfiguration.json, their
 * effect lists from the server stand-in), filter, stickers and emoji, text, music and its volume.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Written as the draft's clip. The export test compares both the exported file and the gallery
     * copy with these bytes, byte for byte.
     */
    private static final byte[] FRAMES = "the draft's joined clip".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before the first test of the class.
        server.StandInServer.start();
    }

    /**
     * Set by openEditorOnADraft; closeEditor takes this activity through pause, stop and destroy.
     */
    private ActivityController<EditActivity> editorScreen;

    @Before
    public void objectBoxLoads() {
        // Every test opens a draft from the draft store, so where ObjectBox cannot load, the test
        // is skipped rather than failed.
        AppProcess.assumeObjectBoxLoads();
    }

    /** A draft as the local picker's save leaves it (its joined clip), opened through AppNavigator.openEditorWithTag. */
    private EditActivity openEditorOnADraft() throws Exception {
        // Sets up the process as AppProcess.start does: the runtime contexts, the manifest's init
        // providers, the device providers, and EventBus's main-thread poster.
        Application app = AppProcess.start();
        // a new process: its click guard has taken no click yet and its filter list is not loaded (the JVM
        // keeps both from the last test while Robolectric's clock starts again)
        FilterModel.singletonFactory.value = null;
        // Both static click timestamps are zeroed through reflection, so this test's first click
        // is not taken as a repeat of a click from the last test.
        for (String last : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
            Field field = ClickUtils.class.getDeclaredField(last);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
        // the device's storage has free space (Robolectric's StatFs reports none, and the screen closes on low space)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        VideoDraftModel drafts = new VideoDraftModel();
        // createDraft returns the new draft's id, and every later call on the draft uses that id.
        long draftId = drafts.createDraft();
        String name = RecordFileUtils.generateFileName();
        drafts.updateRecordInfo(draftId, name, "", 0, 2);
        // The clip goes into the draft's own record folder, under the generated name plus .mp4,
        // and the record's src is then pointed at it.
        File video = new File(drafts.getRecordPath(draftId), name + ".mp4");
        Files.write(video.toPath(), FRAMES);
        // Robolectric's metadata retriever reports a 3000 ms duration for this path: the 3 s clip
        // that the preview test plays to its end.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        RecordPrivate record = drafts.getRecord(draftId);
        record.src = video.getAbsolutePath();
        drafts.updateRecord(draftId, record);
        drafts.updateRecordStatus(draftId, 3);
        CameraModel.getInstance().setDraftId(draftId);

        // A bare AppCompatActivity acts as the caller. openEditorWithTag starts an activity from
        // it, and the caller's shadow hands back that intent, from which the real EditActivity is
        // built.
        Activity picker = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppNavigator.openEditorWithTag(picker, 1, 0L);
        // setup() runs create, start, postCreate, resume and visible, with the intent and extras
        // that openEditorWithTag put together.
        editorScreen = Robolectric.buildActivity(EditActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        // The predicate never holds, so the screen's background loading gets the full 5 s of
        // looper time.
        AppProcess.idleUntil(() -> false);
        return editorScreen.get();
    }

    /** Leaves the screen as the app does (finish), and the system destroys it. */
    private void closeEditor() throws InterruptedException {
        // finish() comes first, so the activity is finishing when it is destroyed, as when the app
        // leaves it itself; the controller then takes it down.
        editorScreen.get().finish();
        editorScreen.pause().stop().destroy();
        // Lets what the teardown posted run before the next test starts.
        AppProcess.idleUntil(() -> false);
    }

    @Test
    public void nextExportsTheDraftIntoTheAppsDataFolderAndShowsTheResult() throws Exception {
        EditActivity editor = openEditorOnADraft();
        Application app = editor.getApplication();
        // Next starts the export. Robolectric records the started service but does not run it, so
        // the loop below plays the system's part.
        editor.findViewById(R.id.btn_next).performClick();
        AppProcess.idleUntil(() -> false);
        // the system runs the export service that the export task started
        Intent started;
        // Pops every started service. Only intents whose component is ExportService are run; the
        // rest, including any without a component, are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ExportService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                Robolectric.buildService(ExportService.class, started).create().get().onHandleIntent(started);
            }
        }
        Intent[] result = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-slot array keeps it at
        // the first non-null read, where the lambda could not assign a local.
        AppProcess.idleUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertNotNull(result[0]);
        assertEquals(MaterialEditResultActivity.class.getName(), result[0].getComponent().getClassName());
        // The export is expected in the cache folder's data subfolder, with exactly one .mp4
        // there.
        File[] landed = new File(app.getCacheDir(), "data").listFiles((dir, file) -> file.endsWith(".mp4"));
        assertEquals(1, landed.length);
        assertArrayEquals(FRAMES, Files.readAllBytes(landed[0].toPath()));
        // The result screen must receive the exported path. The check searches the extras' text
        // form, so it passes whatever key carries the path.
        assertTrue(result[0].getExtras().toString().contains(landed[0].getAbsolutePath()));
        // saved locally: the video is in the gallery too
        try (Cursor gallery = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{landed[0].getName()}, null)) {
            // The row's _id is column 0 of the projection. Appended to the collection URI, it
            // opens the gallery copy through MediaStoreProvider.
            assertTrue(gallery.moveToFirst());
            try (InputStream in = app.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.getLong(0)))) {
                assertArrayEquals(FRAMES, in.readAllBytes());
            }
        }
        closeEditor();
    }

    @Test
    public void theEffectPanelsEntrancesOpenTheBrushOfTheirListOrTheMusicPanel() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.effect).performClick();
        AppProcess.idleUntil(() -> false);
        // The entrance list is laid out by hand, so that its items exist as child views whose
        // titles can be read.
        RecyclerView entrances = editor.effectEditFragment.getView().findViewById(R.id.brick);
        layOut(entrances);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < entrances.getChildCount(); i++) {
            titles.add(((TextView) entrances.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Effects", "Graffiti", "Text effects", "Music"), titles);

        // the graffiti brush lists the graffiti of its decal list (its sticker category is the sticker panel's)
        itemTitled(entrances, R.id.title, "Graffiti").performClick();
        // brushFragment is read straight after the click. Later the same field holds the text
        // effects brush, and the assert below expects that to be a different instance.
        VideoEffectBrushFragment graffiti = editor.brushFragment;
        // tabLayout is null until the fragment's view exists, so the null check comes before the
        // tab count.
        AppProcess.idleUntil(() -> graffiti.tabLayout != null && graffiti.tabLayout.getTabCount() > 0);
        assertEquals(1, graffiti.tabLayout.getTabCount());
        assertEquals("Brush", graffiti.tabLayout.getTabAt(0).getText().toString());
        // Cancel closes the brush, so the entrance list takes clicks again.
        graffiti.getView().findViewById(R.id.icon_cancel).performClick();
        AppProcess.idleUntil(() -> false);

        itemTitled(entrances, R.id.title, "Text effects").performClick();
        VideoEffectBrushFragment textEffects = editor.brushFragment;
        assertTrue(textEffects != graffiti);
        AppProcess.idleUntil(() -> textEffects.tabLayout != null && textEffects.tabLayout.getTabCount() > 0);
        assertEquals("Titles", textEffects.tabLayout.getTabAt(0).getText().toString());
        textEffects.getView().findViewById(R.id.icon_cancel).performClick();
        AppProcess.idleUntil(() -> false);

        itemTitled(entrances, R.id.title, "Music").performClick();
        // musicFragment may still be null right after the click, hence the null check inside the
        // wait.
        AppProcess.idleUntil(() -> editor.musicFragment != null && editor.musicFragment.isVisible());
        assertTrue(editor.musicFragment.isVisible());
        closeEditor();
    }

    @Test
    public void aFilterPickedInTheFilterPanelGoesOntoThePlayerAndIntoTheDraft() throws Exception {
        EditActivity editor = openEditorOnADraft();
        // Waits until the filter list holds Warm before opening the panel, so the panel's list is
        // built with Warm in it.
        AppProcess.idleUntil(() -> FilterModel.getInstance().getAvailableFilters().stream().anyMatch(item -> "Warm".equals(item.info.name)));
        editor.findViewById(R.id.edit_filter_entry).performClick();
        AppProcess.idleUntil(() -> false);
        // requireView throws if the panel's view has not been created yet, instead of returning
        // null.
        itemTitled(editor.bottomFilterFragment.requireView().findViewById(R.id.filter_recyclerview), R.id.name_text, "Warm").performClick();
        AppProcess.idleUntil(() -> false);

        EditPrivate draft = editor.getDraftSession().getEditPrivate();
        assertEquals("Warm", draft.effectName);
        // The presenter's current filter is the item whose effect file name must appear in the
        // player's filter chain config.
        LocalEffectItem warm = editor.filterFragment.filterPresenter.getCurrentFilter();
        assertEquals("Warm", warm.info.name);
        // the player's filter chain shows its effect file
        assertTrue(editor.getPreviewPlayer().getFilterChain().getFilterConfig().contains(new File(warm.effectPath).getName()));
        closeEditor();
    }

    @Test
    public void anEffectHeldOverARangeOfTheClipGoesIntoTheDraftAndUndoTakesItBack() throws Exception {
        EditActivity editor = openEditorOnADraft();
        VideoEffectBrushFragment brush = firstBrushPicked(editor);
        assertEquals("Glow", brush.selectedItem.info.name);

        // held for a second of the clip from its start
        touch(editor.touchAreaLayout, MotionEvent.ACTION_DOWN);
        // idleFor moves Robolectric's main-looper clock on by a second while the touch is held.
        // The assert below accepts any end point of 900 or more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(editor.touchAreaLayout, MotionEvent.ACTION_UP);

        EditPrivate draft = editor.getDraftSession().getEditPrivate();
        assertEquals(1, draft.mAddedEffects.size());
        RecoverEffectSession added = draft.mAddedEffects.get(0);
        assertEquals(0, added.mStartPoint);
        assertTrue(added.mEndPoint >= 900);
        // The draft's effect config names the Glow effect's file, glow.ofeffect.
        assertTrue(draft.mEffectConfigJson.contains("glow.ofeffect"));
        assertEquals(View.VISIBLE, editor.undoView.getVisibility());

        // Undo must remove the stroke both from the brush's applied sessions and from the draft.
        editor.undoView.performClick();
        assertEquals(0, brush.appliedSessions.size());
        assertEquals(0, editor.getDraftSession().getEditPrivate().mAddedEffects.size());
        closeEditor();
    }

    @Test
    public void anEffectHeldUntilTheSystemCancelsTheTouchEndsItsStroke() throws Exception {
        EditActivity editor = openEditorOnADraft();
        VideoEffectBrushFragment brush = firstBrushPicked(editor);

        touch(editor.touchAreaLayout, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // ACTION_CANCEL is expected to end the stroke just as ACTION_UP would: no session is left,
        // and the seek bar is released.
        touch(editor.touchAreaLayout, MotionEvent.ACTION_CANCEL);

        // no stroke is left running, and the seek bar takes touches again
        assertNull(brush.currentSession);
        assertTrue(brush.progressBar.isCanTouchSeekBar());
        closeEditor();
    }

    @Test
    public void anEffectsUiTemplateShowsItsControlsAndASliderSetsTheEffect() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.effect).performClick();
        AppProcess.idleUntil(() -> false);
        itemTitled(editor.effectEditFragment.getView().findViewById(R.id.brick), R.id.title, "Graffiti").performClick();
        VideoEffectBrushFragment brush = editor.brushFragment;
        // The brush's recycler is null until its view exists, and it is empty until the list
        // arrives, so both are waited for before the first item is clicked.
        AppProcess.idleUntil(() -> brush.brushRecycler != null && brush.brushRecycler.getAdapter().getItemCount() > 0);
        layOut(brush.brushRecycler);
        brush.brushRecycler.getChildAt(0).performClick();
        UiConfigParser controls = editor.getUiController();
        // The wait ends once the template's nine controls are built.
        AppProcess.idleUntil(() -> controls.components.size() == 9);

        // Spray's uiinfo.conf: a control of each kind that is built from plain values, on the screen
        List<String> kinds = new ArrayList<>();
        for (DynamicBaseComponent control : controls.components) {
            kinds.add(control.componentType);
            // isShown is true only when the control and every ancestor are visible and it hangs in
            // an attached view tree.
            assertTrue(control.componentType, control.isShown());
        }
        assertEquals(Arrays.asList("TouchView", "FontText", "Slider", "ColorSlider", "RadioGroup", "CheckBox", "Text",
                "SingleTouch", "Button"), kinds);

        // the Size slider turned on previews the effect, and its bar sets the effect's Size
        Slider size = controls.findComponent(Slider.class);
        // The slider's button is turned on first; only then is the bar moved.
        size.findViewById(R.id.button_image).performClick();
        ((SeekBar) size.findViewById(R.id.normal_seekbar)).setProgress(25);
        // The effect's current UI values sit in a private map of the player's filter chain, keyed
        // by each session's effectApplyId, and are read here through reflection.
        Field uiConfigs = PlayerFilterSessionWrapper.class.getDeclaredField("effectUiConfigs");
        uiConfigs.setAccessible(true);
        Map<?, Map<String, Object>> effects = (Map<?, Map<String, Object>>) uiConfigs.get(editor.getPreviewPlayer().getFilterChain());
        // Progress 25 is expected under the Size key as 0.25f.
        assertEquals(0.25f, effects.get(brush.previewSession.effectApplyId).get("Size"));

        // Graffiti left and Spray chosen again, twice: the panel is built again from the controls the first one
        // gave back, and the Shape radio group holds the template's two options, once
        for (int reopened = 0; reopened < 2; reopened++) {
            editor.brushFragment.getView().findViewById(R.id.icon_cancel).performClick();
            AppProcess.idleUntil(() -> false);
            itemTitled(editor.effectEditFragment.getView().findViewById(R.id.brick), R.id.title, "Graffiti").performClick();
            VideoEffectBrushFragment again = editor.brushFragment;
            AppProcess.idleUntil(again::isVisible);
            layOut(again.brushRecycler);
            again.brushRecycler.getChildAt(0).performClick();
            // controls is the same UiConfigParser as before. Waiting for exactly nine controls
            // checks that the panel is rebuilt, not appended to.
            AppProcess.idleUntil(() -> controls.components.size() == 9);
            ViewGroup shape = controls.findComponent(RadioGroup.class).findViewById(R.id.radio_group);
            List<String> options = new ArrayList<>();
            for (int i = 0; i < shape.getChildCount(); i++) {
                options.add(((RadioButton) shape.getChildAt(i)).getText().toString());
            }
            // Exactly two options each time, so a rebuild that added the old buttons again would
            // fail here.
            assertEquals(Arrays.asList("Dot", "Star"), options);
        }
        closeEditor();
    }

    @Test
    public void aStickerFromTheServerAndAnEmojiAreAddedOntoTheClip() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.sticker).performClick();
        AppProcess.idleUntil(() -> false);
        StickerEffectAddingFragment panel = editor.stickerAddingFragment;
        assertTrue(panel.isVisible());
        GridView stickers = panel.stickerGridFragment.getView().findViewById(R.id.sticker_grid_view);
        // Waits until the first sticker from the server is listed and its state reaches 5, the
        // same state firstBrushPicked waits for.
        AppProcess.idleUntil(() -> stickers.getCount() > 0 && ((LocalEffectItem) stickers.getItemAtPosition(0)).state == 5);
        assertEquals("Star", ((LocalEffectItem) stickers.getItemAtPosition(0)).info.name);
        // performItemClick with a null view and id 0 still calls the grid's item click listener
        // for position 0.
        stickers.performItemClick(null, 0, 0);
        AppProcess.idleUntil(() -> false);
        // The sticker operation fragment's root view is the StickerView laid over the clip.
        StickerView onTheClip = (StickerView) editor.stickerOperationFragment.getView();
        assertEquals(1, onTheClip.getStickerCount());

        // The sticker entry is clicked again to reopen the panel, this time for the emoji grid.
        editor.findViewById(R.id.sticker).performClick();
        AppProcess.idleUntil(() -> false);
        // The emoji grid is found by position: the panel's second child fragment.
        StickerGridFragment<?> emojis = (StickerGridFragment<?>) panel.getChildFragmentManager().getFragments().get(1);
        GridView emojiGrid = emojis.getView().findViewById(R.id.sticker_grid_view);
        emojiGrid.performItemClick(null, 0, 0);
        AppProcess.idleUntil(() -> onTheClip.getStickerCount() == 2);
        assertEquals(2, onTheClip.getStickerCount());
        // on export each sticker goes with its frames and place on the clip
        assertEquals(2, editor.stickerOperationFragment.getStickerInfos(editor.getCurrentVideoRect()).size());
        closeEditor();
    }

    @Test
    public void typedTextGoesOntoTheClipAsAStickerWhenTheKeyboardCloses() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.text).performClick();
        AppProcess.idleUntil(() -> editor.textEffectFragment != null && editor.textEffectFragment.isVisible());
        View panel = editor.textEffectFragment.getView();
        ((EditText) panel.findViewById(R.id.sticker_text)).setText("Hello");
        ((RadioButton) panel.findViewById(R.id.colorNeon)).setChecked(true);
        AppProcess.idleUntil(() -> false);

        // the soft keyboard covers the lower half of the screen while the user types, and Done closes it
        Display display = ShadowDisplay.getDefaultDisplay();
        // The full height is kept so it can be restored after Done.
        int height = display.getHeight();
        View decor = editor.getWindow().getDecorView();
        // Halving the display height and dispatching a global layout makes the screen see the
        // keyboard open. Restoring the height after Done makes it see the keyboard close, and that
        // is when the text must become a sticker.
        shadowOf(display).setHeight(height / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        panel.findViewById(R.id.saveText).performClick();
        shadowOf(display).setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        StickerView onTheClip = (StickerView) editor.stickerOperationFragment.getView();
        AppProcess.idleUntil(() -> onTheClip.getStickerCount() == 1);
        assertEquals(1, onTheClip.getStickerCount());
        TextStickerData sticker = (TextStickerData) ((StickerItem2<?>) onTheClip.getSticker(0)).getData();
        assertEquals("Hello", sticker.text);
        // The Neon button checked above is expected as textStyle 2.
        assertEquals(2, sticker.textStyle);
        // The text's rendered bitmap value must not be empty.
        assertTrue(sticker.bitmap.length() > 0);
        closeEditor();
    }

    @Test
    public void anAccentTextStickerOpenedForEditingKeepsItsStrokeLayer() throws Exception {
        EditActivity editor = openEditorOnADraft();
        TextStickerData sticker = new TextStickerData();
        sticker.text = "Hello";
        sticker.textStyle = 3;
        // showTextSticker opens the text panel on an existing sticker. With textStyle 3, the
        // stroke text view must be visible.
        editor.showTextSticker(sticker);
        AppProcess.idleUntil(() -> false);
        assertEquals(View.VISIBLE, editor.textEffectFragment.strokeTextView.getVisibility());
        closeEditor();
    }

    @Test
    public void musicFromTheStoreAndItsVolumeGoIntoTheDraft() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.music).performClick();
        MusicEditViewModel music = editor.musicEditViewModel;
        // Waits for more than one song, so that index 1 exists below.
        AppProcess.idleUntil(() -> music.getCurrentMusicListValue() != null && music.getCurrentMusicListValue().size() > 1);
        // the store's categories after the default tab, and its music after "no music"
        RecyclerView tabs = editor.musicFragment.getView().findViewById(R.id.music_tab_list);
        assertTrue(tabs.getAdapter().getItemCount() > 1);
        String name = music.getCurrentMusicListValue().get(1).name;
        // The song row is found by the name the view model holds at index 1.
        itemTitled(editor.musicFragment.getView().findViewById(R.id.music_list), R.id.music_name, name).performClick();
        AppProcess.idleUntil(() -> false);
        editor.musicFragment.getView().findViewById(R.id.music_done).performClick();
        EditPrivate draft = editor.getDraftSession().getEditPrivate();
        AppProcess.idleUntil(() -> name.equals(draft.musicName));
        assertEquals(name, draft.musicName);
        // The chosen song's file must be on disk and not empty.
        assertTrue(new File(draft.musicPath).length() > 0);

        editor.findViewById(R.id.music).performClick();
        AppProcess.idleUntil(() -> editor.musicFragment.isVisible());
        SeekBar musicVolume = editor.musicFragment.getView().findViewById(R.id.music_seekbar);
        int before = musicVolume.getProgress();
        // One DPAD_LEFT press on the volume bar. The assert expects mMusicRate at one below the
        // former progress, divided by 100, within 0.001.
        musicVolume.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals((before - 1) / 100f, draft.mMusicRate, 0.001f);
        closeEditor();
    }

    @Test
    public void aMusicTabKeepsItsOwnSongsWhenTheNextTabIsPickedBeforeTheyArrive() throws Exception {
        EditActivity editor = openEditorOnADraft();
        editor.findViewById(R.id.music).performClick();
        MusicEditViewModel music = editor.musicEditViewModel;
        AppProcess.idleUntil(() -> music.getCurrentMusicListValue() != null && music.getCurrentMusicListValue().size() > 1);
        // the store's Popular tab and, before its songs arrive, its Relax tab
        editor.musicFragment.onTabSelected(1);
        editor.musicFragment.onTabSelected(2);
        // Each tab must fill its own list. The current list must be tab 2's, so a late answer for
        // tab 1 does not replace it.
        AppProcess.idleUntil(() -> music.getMusicListsByTab().get(1).getValue().size() > 0
                && music.getMusicListsByTab().get(2).getValue().size() > 0);
        assertEquals("Sunny Day", music.getMusicListsByTab().get(1).getValue().get(0).name);
        assertEquals("Calm Sea", music.getMusicListsByTab().get(2).getValue().get(0).name);
        assertEquals("Calm Sea", music.getCurrentMusicListValue().get(0).name);
        closeEditor();
    }

    @Test
    public void thePreviewTellsItsListenersWhenTheClipPlaysToItsEnd() throws Exception {
        EditActivity editor = openEditorOnADraft();
        int[] completions = {0};
        // The listener is added after setup, so only completions from then on are counted.
        editor.previewFragment.addListener(new ProgressListener2() {
            @Override
            public void onPlayComplete() {
                completions[0]++;
            }

            @Override
            public void onProgress(long progress, long max) {
            }
        });
        // the looping preview of the 3 s clip reaches its end again
        AppProcess.idleUntil(() -> completions[0] > 0);
        // Exactly one: idleUntil stops within 100 ms of the first completion, long before the 3 s
        // clip could end again.
        assertEquals(1, completions[0]);
        closeEditor();
    }

    /** The effects panel opened from the editor's effect entry, with its first effect picked and ready. */
    private static VideoEffectBrushFragment firstBrushPicked(EditActivity editor) throws Exception {
        // Opens the effect panel, picks its Effects entrance and clicks the first brush item.
        // Returns once that item is selected and its state is 5.
        editor.findViewById(R.id.effect).performClick();
        AppProcess.idleUntil(() -> false);
        itemTitled(editor.effectEditFragment.getView().findViewById(R.id.brick), R.id.title, "Effects").performClick();
        VideoEffectBrushFragment brush = editor.brushFragment;
        AppProcess.idleUntil(() -> brush.brushRecycler != null && brush.brushRecycler.getAdapter().getItemCount() > 0);
        layOut(brush.brushRecycler);
        brush.brushRecycler.getChildAt(0).performClick();
        AppProcess.idleUntil(() -> brush.selectedItem != null && brush.selectedItem.state == 5);
        return brush;
    }

    /**
     * Lays the list out, then returns the first child whose textId view reads title. contentEquals
     * also matches styled text. Only children created inside the 1080 x 400 area are searched, so
     * an item beyond it is reported as missing.
     */
    private static View itemTitled(RecyclerView list, int textId, String title) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Gives the view an exact 1080 x 400 size and lays it out at once, so a RecyclerView binds its
     * items into child views without waiting for a layout pass.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    private static void touch(View view, int action) {
        // The event is at (10, 10) in the view's coordinates, with down time 0 and the current
        // uptime. It is recycled after dispatch because MotionEvent.obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
