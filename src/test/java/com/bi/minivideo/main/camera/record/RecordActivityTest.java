/*
 * Drives the record screen under Robolectric through what a user does on it: recording and
 * deleting segments, previewing and trimming, the beauty panel's filters and level, the settings'
 * countdown and auto-pause, the music entry's menu, and the expression panel's stickers, games and
 * effect music. Every test first calls AppProcess.assumeObjectBoxLoads, then opens the screen
 * through openRecordScreen, which resets per-process singletons, grants permissions and storage
 * and launches the intent MainService builds. Time moves only when a test moves the main looper,
 * either with run in 10 ms steps or with idleFor. Every test ends with pause, stop and destroy on
 * its controller.
 */
package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ai.fly.R;
import com.ai.fly.main.MainService;
import com.app.AppProcess;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.widget.CommonPopupDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.minivideo.main.camera.record.clip.ClipVideoSeekbar;
import com.bi.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.compoent.GameTypeItem;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.ui.MusicClipComponent;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.yy.mobile.util.CommonUtils;
import com.zalsaza.api.process.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import server.StandInServer;
import tv.athena.core.axis.Axis;

/**
 * The record screen as the program opens it (MainService.toRecordActivity -> AppNavigator.openRecord):
 * two segments are recorded, the last is deleted, and finishing hands the clip on to the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordedClipReachesTheEditScreen() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        // No music is passed, so the intent carries no music_info extra.
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();
        // The capture button's callback is called directly, so a click needs no touch events and
        // obeys no hit-testing.
        DragViewLayout.CaptureCallback capture =
                ((DragViewLayout) record.findViewById(R.id.capture_control_area)).getCaptureBtnCallback();

        // Frames are drawn only when asked: each tick of the record timer sets its text, and a frame
        // drawn at once after each would move the clock on to the next tick without end.
        ShadowChoreographer.setPaused(true);
        // Clicks alternate start and stop: 3000 ms recording, 1000 ms stopped, 2000 ms recording,
        // then 3000 ms stopped before the files are checked, which gives two break points and
        // segment files _1 and _2 of 3000 and 2000 ms.
        capture.onClick();
        run(3000);
        capture.onClick();
        run(1000);
        capture.onClick();
        run(2000);
        capture.onClick();
        run(3000);
        // Base path of the take: segments add _1.mp4 and _2.mp4, the preview adds _preview.mp4,
        // and the joined clip is written at the base path itself.
        String segments = record.recordModel.mSaveVideoPath + File.separator + record.recordModel.mSaveVideoFileName;
        assertEquals(2, record.recordModel.mBreakPoints);
        // The first value of mp4Info is compared with milliseconds throughout, so it is the file's
        // duration in ms.
        assertEquals(3000, MediaFiles.mp4Info(segments + "_1.mp4")[0]);
        assertEquals(2000, MediaFiles.mp4Info(segments + "_2.mp4")[0]);

        // mBreakPointTimes starts with 0 and holds each segment's end, so index 1 is where the
        // first segment ends.
        int firstEnd = record.recordModel.mBreakPointTimes.get(1);
        // Delete selects the last segment and asks; confirming deletes it.
        record.findViewById(R.id.delete_record).performClick();
        // One second of looper time lets the confirm dialog's fragment be added before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ConfirmDialog confirm = (ConfirmDialog) record.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        confirm.requireView().findViewById(R.id.confirm_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, record.recordModel.mBreakPoints);
        // After the delete only the start and the first segment's end remain, and the progress bar
        // falls back to that end.
        assertEquals(Arrays.asList(0, firstEnd), record.recordModel.mBreakPointTimes);
        assertEquals(firstEnd, ((ProgressBar) record.findViewById(R.id.progress_horizontal)).getProgress());
        assertFalse(new File(segments + "_2.mp4").exists());

        record.findViewById(R.id.finish_record).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        AppProcess.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null);

        Intent edit = shadowOf(record).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The record screen's save passes 3 as the source of the video.
        assertEquals(3, edit.getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        assertTrue(CameraModel.getInstance().getDraftId() > 0);
        // The joined clip holds only the remaining first segment, 3000 ms.
        assertEquals(3000, MediaFiles.mp4Info(segments)[0]);
        controller.pause().stop().destroy();
    }

    @Test
    public void previewShowsTheMergedClipAndItsTrimCutsTheClip() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();
        ShadowChoreographer.setPaused(true);
        DragViewLayout.CaptureCallback capture =
                ((DragViewLayout) record.findViewById(R.id.capture_control_area)).getCaptureBtnCallback();
        capture.onClick();
        // One segment of about 6000 ms is recorded, then one second with recording stopped.
        run(6000);
        capture.onClick();
        run(1000);
        // Frames draw again from here, since the preview's drag below works from laid-out view
        // positions and widths.
        ShadowChoreographer.setPaused(false);

        record.findViewById(R.id.record_preview_btn).performClick();
        AppProcess.idleUntil(() -> record.getSupportFragmentManager().findFragmentByTag("RecordPreviewComponent") != null);
        VideoPreviewInRecord preview = (VideoPreviewInRecord) record.getSupportFragmentManager().findFragmentByTag("RecordPreviewComponent");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String segments = record.recordModel.mSaveVideoPath + File.separator + record.recordModel.mSaveVideoFileName;
        assertTrue(preview.getDialog().isShowing());
        // The preview plays its own _preview.mp4, whose duration equals that of the single
        // segment.
        assertEquals(segments + "_preview.mp4", preview.previewFragment.getVideoPath());
        assertEquals(MediaFiles.mp4Info(segments + "_1.mp4")[0], MediaFiles.mp4Info(segments + "_preview.mp4")[0]);

        // The selector's handle (its right end) is dragged to the middle of the bar's frames: about half is kept.
        View handle = preview.requireView().findViewById(R.id.clip_selector);
        ClipVideoSeekbar bar = preview.clipSeekbar;
        int handleWidth = record.getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
        // from is one pixel inside the handle's right end; to is the bar's middle moved right by
        // half a handle width, so with a bar 1000 px wide and a 40 px handle, to lies 520 px from
        // the bar's left.
        float from = bar.getLeft() + handle.getWidth() - 1, to = bar.getLeft() + (bar.getWidth() + handleWidth) / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down is sent at from, move and up at to, all at height 10 and straight to the
            // handle, with no looper time in between.
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, 10, 0));
        }
        // mClipDuration is the part trimmed off, so kept is what remains; for a capture near 6000
        // ms the check asks for 2000 up to under 4000 ms.
        long kept = record.recordModel.mCaptureDuration - record.recordModel.mClipDuration;
        assertTrue(String.valueOf(kept), kept >= 2000 && kept < record.recordModel.mCaptureDuration - 2000);
        preview.requireView().findViewById(R.id.clip_finish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Finishing the trim sets the progress bar to the kept length, and the joined clip at save
        // has that same duration.
        assertEquals(kept, ((ProgressBar) record.findViewById(R.id.progress_horizontal)).getProgress());

        record.findViewById(R.id.finish_record).performClick();
        AppProcess.idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(kept, MediaFiles.mp4Info(segments)[0]);
        controller.pause().stop().destroy();
    }

    @Test
    public void beautyPanelAppliesAServerFilterAndTheBeautyLevel() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        // The server is started before the screen opens, and openRecordScreen clears the filter
        // list so it is loaded again at open.
        StandInServer.start();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();
        // the built-in filters of filter.zip, then the server's, downloaded and unpacked
        AppProcess.idleUntil(() -> filterNames().containsAll(Arrays.asList("Warm", "Cool")));
        assertTrue(filterNames().toString(), filterNames().containsAll(Arrays.asList(
                record.getString(R.string.fillter_front), record.getString(R.string.fillter_back), "Warm", "Cool")));

        record.findViewById(R.id.record_beauty_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = record.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment").requireView();
        RecyclerView filters = panel.findViewById(R.id.recycler_view);
        // Only rows attached as children are searched; if the Warm row is not attached, nothing is
        // clicked and the filter check after it fails.
        for (int i = 0; i < filters.getChildCount(); i++) {
            if (((TextView) filters.getChildAt(i).findViewById(R.id.name_text)).getText().toString().equals("Warm")) {
                filters.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Warm", record.capturePresenter.getFilterController().getCurrentFilter().info.name);

        // the Beauty tab swaps the filter list for the beauty bars
        panel.findViewById(R.id.view_second).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.seek_bar_second).getVisibility());
        ((SeekBar) panel.findViewById(R.id.seek_bar_second)).setProgress(80);
        // Progress 80 gives a beauty intensity of 0.8, within 0.001.
        assertEquals(0.8f, record.capturePresenter.getBeautyIntensity(), 0.001f);

        // a tap on the screen above the panel's tabs closes it
        int[] tabs = new int[2];
        // The tap lands at half the tabs' top in the window and mid-width, a point above the
        // panel's tabs.
        panel.findViewById(R.id.view_third).getLocationInWindow(tabs);
        View window = record.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, window.getWidth() / 2f, tabs[1] / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel fragment is hidden, not removed, so it is still found by its tag.
        assertTrue(record.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment").isHidden());
        controller.pause().stop().destroy();
    }

    /**
     * Builds a new list of the names of FilterModel's available filters on each call, so polling
     * sees the current list each time.
     */
    private static List<String> filterNames() {
        List<String> names = new ArrayList<>();
        for (LocalEffectItem item : FilterModel.getInstance().getAvailableFilters()) {
            names.add(item.info.name);
        }
        return names;
    }

    @Test
    public void settingsCountDownBeforeTheTakeAndPauseAtTheChosenPoint() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();

        record.findViewById(R.id.record_set_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View settings = record.getSupportFragmentManager().findFragmentByTag("RecordNewSettingFragment").requireView();
        ((RadioGroup) settings.findViewById(R.id.rgDelayInterval)).check(R.id.rbDelayThreeSecond);
        SeekBar autoPause = settings.findViewById(R.id.sbRecordProgress);
        autoPause.setProgress(5000);
        // setProgress does not report a finished touch, so the listener's onStopTrackingTouch is
        // called by hand to store the 5000 ms auto-pause point as mCountDownTime.
        shadowOf(autoPause).getOnSeekBarChangeListener().onStopTrackingTouch(autoPause);
        // A tap on the mask above the settings closes them.
        settings.findViewById(R.id.top_transparent_mask).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, record.recordModel.mCaptureReadyMode);
        assertEquals(5000, record.recordModel.mCountDownTime);

        ShadowChoreographer.setPaused(true);
        ((DragViewLayout) record.findViewById(R.id.capture_control_area)).getCaptureBtnCallback().onClick();
        // At 2500 ms the three-second countdown is still running, so no break point is counted
        // yet; by 3500 ms recording has begun and one is counted.
        run(2500);
        assertEquals(0, record.recordModel.mBreakPoints);
        run(1000);
        assertEquals(1, record.recordModel.mBreakPoints);
        // 7000 more ms would carry recording well past 5000 ms, so mHasStopped and a capture of
        // 5000 to under 5100 ms show it stopped at the chosen point.
        run(7000);
        // paused by itself at the chosen point
        assertTrue(record.recordModel.mHasStopped);
        assertTrue(String.valueOf(record.recordModel.mCaptureDuration), record.recordModel.mCaptureDuration >= 5000
                && record.recordModel.mCaptureDuration < 5100);
        controller.pause().stop().destroy();
    }

    @Test
    public void musicEntryMenuClipsChangesOrCancelsTheMusic() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        // Every source the shadowed media player opens reports a 30000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        // A three-byte file gives the music a path that exists; its length comes from the media
        // info provider.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        MusicItem music = new MusicItem();
        music.id = 7;
        music.name = "Sunny Day";
        music.imgUrl = "https://cdn.app.example/music/sunny.png";
        music.musicPath = song.getPath();
        // The music goes into the intent's music_info extra, and the title shows its name.
        ActivityController<RecordActivity> controller = openRecordScreen(music);
        RecordActivity record = controller.get();
        TextView title = record.findViewById(R.id.music_title);
        assertEquals("Sunny Day", title.getText().toString());

        menuItem(record, R.string.string_record_musicstore_clip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the clip panel hides the close button; closing the panel shows it again.
        assertEquals(View.INVISIBLE, record.recordModel.mCloseRecordBtn.getVisibility());
        MusicClipComponent clip = (MusicClipComponent) record.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
        clip.requireView().findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the clip fragment is either still being removed or already detached.
        assertTrue(clip.isRemoving() || !clip.isAdded());
        // closing the clip brings back the record controls
        assertEquals(View.VISIBLE, record.recordModel.mCloseRecordBtn.getVisibility());
        assertEquals(song.getPath(), record.recordModel.mMusicPath);

        menuItem(record, R.string.string_record_musicstore_update).performClick();
        // The update row opens the music store.
        assertEquals(MusicStoreActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());

        // Cancel clears both the music path and its info and puts the add-music tip back as the
        // title.
        menuItem(record, R.string.string_record_musicstore_cancel).performClick();
        assertNull(record.recordModel.mMusicPath);
        assertNull(record.recordModel.musicInfo);
        assertEquals(record.getString(R.string.add_music_tips), title.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void expressionPanelPutsAFaceStickerOnTheCameraAndStartsAGame() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        StandInServer.start();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();

        record.findViewById(R.id.expression_btn_icon).performClick();
        // The panel's list is shown once the Catch item can be found.
        AppProcess.idleUntil(() -> expressionItem(record, "Catch") != null);
        expressionItem(record, "Smile").performClick();
        // stickerEffectId stays -1 until a sticker is applied.
        AppProcess.idleUntil(() -> record.capturePresenter.stickerEffectId > -1);
        String sticker = record.recordModel.mExpressionPath;
        // the camera filter's sticker effect is the .ofeffect that the sticker's effectconfig.conf names
        assertTrue(sticker, record.capturePresenter.filterSession.getFilterConfig().replace("\\/", "/")
                .contains(new File(sticker, "smile.ofeffect").getPath()));

        expressionItem(record, "Catch").performClick();
        AppProcess.idleUntil(() -> record.recordModel.currentGameID > 0);
        assertTrue(record.recordModel.mExpressionPath, record.recordModel.mExpressionPath.endsWith("catch.ofgame"));
        // Choosing the game sets a game id above 0, the .ofgame path and expression id 5002.
        assertEquals("5002", record.recordModel.mExpressionId);

        // each item's name shows below its thumbnail, and a tap above the panel (on its mask) hides it
        View smile = expressionItem(record, "Smile");
        assertTrue(smile.findViewById(R.id.tv_name).getTop() >= smile.findViewById(R.id.img_thumb).getBottom());
        GameComponent panel = (GameComponent) record.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment");
        assertTrue(panel.isShowing());
        int[] tabs = new int[2];
        record.findViewById(R.id.layout_category1).getLocationInWindow(tabs);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap lands 10 px right of the first category tab's left and 10 px above its top,
            // on the mask above the panel.
            record.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tabs[0] + 10, tabs[1] - 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panel.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void expressionPanelsMusicTabPutsAnEffectMusicOnTheCamera() throws Exception {
        AppProcess.assumeObjectBoxLoads();
        StandInServer.start();
        ActivityController<RecordActivity> controller = openRecordScreen(null);
        RecordActivity record = controller.get();

        record.findViewById(R.id.expression_btn_icon).performClick();
        AppProcess.idleUntil(() -> expressionItem(record, "Catch") != null);
        // the effect music list shows once its tab is chosen
        assertNull(expressionItem(record, "Drums"));
        record.findViewById(R.id.layout_category2).performClick();
        AppProcess.idleUntil(() -> expressionItem(record, "Drums") != null);
        assertNull(expressionItem(record, "Catch"));

        expressionItem(record, "Drums").performClick();
        AppProcess.idleUntil(() -> record.capturePresenter.musicEffectId > -1);
        String music = record.recordModel.mExpressionPath;
        assertTrue(music, record.capturePresenter.filterSession.getFilterConfig().replace("\\/", "/")
                .contains(new File(music, "drums.ofeffect").getPath()));
        // Choosing effect music leaves the sticker unset.
        assertEquals(-1, record.capturePresenter.stickerEffectId);
        controller.pause().stop().destroy();
    }

    /** The expression panel's item whose name reads name, or null while the list is not shown. */
    private static View expressionItem(RecordActivity record, String name) {
        // Each call moves the looper 100 ms, so polling this through idleUntil also lets the
        // screen progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        // Text matching ignores case and accepts names contained in longer text, so the first
        // matching view is taken.
        record.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Walks up from each matching view through its View parents and returns the first
            // GameTypeItem, the view itself included; null when no match sits inside one.
            for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
                if (item instanceof GameTypeItem) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Taps the music entry (with music chosen, it shows its menu) and finds the menu's row. */
    private static View menuItem(RecordActivity record, int text) {
        // Idles a second first so that earlier clicks have settled before the music entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.findViewById(R.id.layout_music_entry).performClick();
        // The menu is taken as the most recently shown dialog.
        CommonPopupDialog menu = (CommonPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ViewGroup rows = menu.findViewById(R.id.popup_dialog_button_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by exact text against the given string resource.
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(record.getString(text))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no menu row " + record.getString(text));
    }

    /**
     * Runs the main looper for millis in 10 ms steps, so the record timer ticks as on a device (one idleFor
     * moves the clock to its end first, and a timer that posts its next tick then ticks only once).
     */
    private static void run(int millis) {
        // Integer division drops the remainder: run(2500) takes 250 steps, and any value under 10
        // takes none.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The record screen as MainService.toRecordActivity opens it, with the permissions granted. */
    private static ActivityController<RecordActivity> openRecordScreen(MusicItem music) {
        Application app = AppProcess.start();
        // Each test stands for a new process, whose click guard has taken no click yet and whose filter
        // list is not loaded; the JVM keeps the last test's click time while Robolectric's clock starts
        // again, which made every tap fast, and kept the last test's filters, so none were fetched.
        FilterModel.singletonFactory.value = null;
        try {
            // lastClickTime is a static field, set to 0 through reflection; a missing field ends
            // the test with an AssertionError.
            Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both the data and external volumes report 1 << 20 blocks in all, free and available.
        for (File volume : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(volume, 1 << 20, 1 << 20, 1 << 20);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // A plain activity serves as the screen that calls MainService.toRecordActivity, and the
        // intent it starts is taken from its shadow.
        Activity home = Robolectric.setupActivity(Activity.class);
        Axis.Companion.getService(MainService.class).toRecordActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (music != null) {
            intent.putExtra("music_info", music);
        }
        // setup runs the activity's create, start and resume; one second of looper time then lets
        // what it posted run before the test goes on.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }
}
