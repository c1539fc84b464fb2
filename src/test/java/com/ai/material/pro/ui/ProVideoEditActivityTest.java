/*
 * Drives the pro editor through the app's own screens, against the server started once for the
 * whole class. Most tests reach the pro editor as a user would. They fetch the template list, open
 * the vf001 template in the template editor and tap its "Pro edit" entry. They then wait until the
 * panel's user-input fragment has children. Helpers find the effect panel, open a category or pick
 * an effect by tapping tabs and list rows, and read named files out of the exported project zip.
 * The remaining tests cover single behaviours: back with a category open, a font that arrives
 * late, dragging a sticker layer, the page the pro template list asks for, and opening a session
 * on an empty project folder.
 */
package com.ai.material.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.MaterialHomeServiceImpl;
import com.ai.material.pro.bean.EffectItem;
import com.ai.material.pro.bean.EffectWrapper;
import com.ai.material.pro.bean.ProMaterialPostParam;
import com.ai.material.pro.bean.ProSessionConfig;
import com.ai.material.pro.playerview.VideoPlayerProFragment;
import com.ai.material.pro.post.ProEditResultActivity;
import com.ai.material.pro.session.ProEditSessionManager;
import com.ai.material.pro.ui.adjust.ProAdjustFragment;
import com.ai.material.pro.ui.adjust.widget.AdjustView;
import com.ai.material.pro.ui.adjust.widget.BaseLayer;
import com.ai.material.pro.ui.home.ProMaterialHomeService;
import com.ai.material.pro.ui.panel.ProEffectListAdapter;
import com.ai.material.pro.ui.panel.ProMainPanelFragment;
import com.ai.material.pro.ui.panel.ProUserInputFragment;
import com.ai.material.pro.ui.panel.download.FontManger;
import com.ai.material.videoeditor3.ui.VideoEditFragment;
import com.app.AppProcess;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tv.athena.core.axis.Axis;

/**
 * The pro editor as the template editor opens it: a SkyMedia template (vf001, sdk_engine 1) shows the "Pro edit" entry
 * under its inputs; the entry opens the pro editor with the unpacked template's options and the inputs filled so far.
 * The pro editor shows the template's inputs in its panel; effects picked in its effect panel (Light 2, then Light 1,
 * Glitch 3 and Title 1 from their categories, whose tabs keep their names while each list is open under its
 * category's name) are downloaded and added to the timeline; Make exports the video and
 * hands it to the result screen with the project.
 */
@RunWith(RobolectricTestRunner.class)
public class ProVideoEditActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void proEntryOfTheTemplateEditorOpensTheTemplateInThePanelAddsAPickedEffectAndMakesTheVideo() throws Exception {
        Application app = AppProcess.start();
        MaterialItem template = null;
        // The loop keeps the last item whose biId is vf001; if the list has none, template stays
        // null and null is passed to start.
        for (MaterialItem item : Axis.Companion.getService(CommonService.class).getRetrofit(ServerApiType.PHP)
                .create(MaterialHomeServiceImpl.MaterialHomeApi.class).getMaterialList(1, 20, null, null).blockingGet().data.list) {
            if ("vf001".equals(item.biId)) template = item;
        }
        // A 720×1280 AVC track lasting 5,000,000 µs (5 s) is registered for video.mp4 in the
        // localVideoEdit cache folder, so any extractor that opens that path reads this size and
        // length.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        File work = AppCacheFileUtil.getDirFileByName("localVideoEdit");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(work, "video.mp4").getPath()), format, new byte[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // A plain AppCompatActivity is the caller that starts the template editor, and its shadow
        // keeps the intent started for a result.
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Axis.Companion.getService(MaterialEditService.class).start(home, template);
        Activity editor = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the fragment it found.
        VideoEditFragment[] slots = new VideoEditFragment[1];
        AppProcess.idleUntil(() -> {
            Fragment host = ((MaterialEditActivity) editor).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Fragment f = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.editContainer);
            // A fragment only counts once its view holds the value_et input, because both the
            // typing step and the entry lookup below need that view.
            slots[0] = f != null && f.getView() != null && f.getView().findViewById(R.id.value_et) != null ? (VideoEditFragment) f : null;
            return slots[0] != null;
        });
        // Tapping the name input starts the typing screen for a result. Its reply is then
        // delivered with RESULT_OK and "Ann" under the CONTENT extra.
        slots[0].requireView().findViewById(R.id.value_et).performClick();
        ShadowActivity.IntentForResult typing = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(typing.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", "Ann"));

        ArrayList<View> entry = new ArrayList<>();
        slots[0].requireView().findViewsWithText(entry, app.getString(R.string.ve_pro_edit), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the edit fragment must show the "Pro edit" text.
        assertEquals(1, entry.size());
        entry.get(0).performClick();
        ShadowActivity.IntentForResult pro = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ProVideoEditActivity.class.getName(), pro.intent.getComponent().getClassName());

        ProVideoEditActivity proEditor = Robolectric.buildActivity(ProVideoEditActivity.class, pro.intent).setup().get();
        ProUserInputFragment[] inputs = new ProUserInputFragment[1];
        // inputs[0] is assigned inside the wait, so the fragment found on the last poll is kept.
        // The wait ends only when that fragment's container has at least one child.
        AppProcess.idleUntil(() -> (inputs[0] = userInputs(proEditor)) != null
                && inputs[0].getContainerView().getChildCount() > 0);
        assertNotNull(inputs[0]);
        assertEquals("the template's photo and name inputs", 2, inputs[0].getContainerView().getChildCount());
        ArrayList<View> name = new ArrayList<>();
        // Finding "Ann" in the input container shows that the value typed in the template editor
        // reached the pro editor.
        inputs[0].getContainerView().findViewsWithText(name, "Ann", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the name typed in the template editor", 1, name.size());

        // The edit fragment is found by its class name used as a tag. The panel and the player are
        // its child fragments, and the effect panel is a child of the panel.
        Fragment edit = proEditor.getSupportFragmentManager().findFragmentByTag(ProVideoEditFragment.class.getName());
        Fragment panel = edit.getChildFragmentManager().findFragmentById(R.id.panel_fragment);
        View effects = panel.getChildFragmentManager().findFragmentById(R.id.effect_fragment).requireView();
        RecyclerView strip = panel.requireView().findViewById(R.id.recycler_view);
        ProMainPanelFragment.InputEffectAdapter added = (ProMainPanelFragment.InputEffectAdapter) strip.getAdapter();
        VideoPlayerProFragment player = (VideoPlayerProFragment) edit.getChildFragmentManager().findFragmentById(R.id.player_fragment);
        // Light 2, then Light 1 and an effect of each other category, each picked from its category's list
        String[][] picks = {{"Light", "Light 2", "eff2"}, {"Light", "Light 1", "eff1"}, {"Glitch", "Glitch 3", "eff3"}, {"Text", "Title 1", "eff4"}};
        String[] tracks = new String[picks.length];
        for (int p = 0; p < picks.length; p++) {
            pick(effects, picks[p][0], picks[p][1]);
            // count copies p + 1 into an effectively final local for the lambda. After pick p the
            // strip must hold p + 1 entries: 1 after Light 2, 4 after Title 1.
            int count = p + 1;
            AppProcess.idleUntil(() -> added.getData().size() == count);
            // The newest entry must sit at index p, so the strip keeps the order of the picks.
            assertEquals(picks[p][1], added.getData().get(p).config.item.getName());
            // The track id is kept so the track can be found in the live timeline now and in
            // timeline0.sky after the export.
            tracks[p] = added.getData().get(p).wrapper.getSkyEffectTrackId();
            // The named track's first clip must carry exactly one effect.
            assertEquals("the effect's clip on its track of the timeline", 1,
                    player.getTimeline().getTimeline().findTrackByName(tracks[p]).getClips()[0].getEffects().length);
            // This confirms the effect; the next pick waits until the category list is gone before
            // it taps a tab.
            effects.findViewById(R.id.confirmIv).performClick();
        }

        // Every intent started before Make is drained, so the wait after Make only sees what Make
        // starts.
        while (shadowOf(proEditor).getNextStartedActivity() != null) {
            // the screens started so far (the started-activity list is the process's)
        }
        // The result intent may come only after the export, which is why the next started activity
        // is polled.
        proEditor.findViewById(R.id.makeBtn).performClick();
        Intent[] result = new Intent[1];
        AppProcess.idleUntil(() -> (result[0] = shadowOf(proEditor).getNextStartedActivity()) != null);
        assertEquals(ProEditResultActivity.class.getName(), result[0].getComponent().getClassName());
        // The post parameters travel as a Serializable extra under EXT_POST_PARAM.
        ProMaterialPostParam made = (ProMaterialPostParam) result[0].getSerializableExtra(ProEditResultActivity.EXT_POST_PARAM);
        // The exported video must exist with content.
        assertTrue("the exported video", new File(made.getEffectResultVideoPath()).length() > 0);
        assertTrue("the edited template package", new File(made.getProMaterialLocalPath()).exists());
        for (int p = 0; p < picks.length; p++) {
            // Each pick's eff_id must show up as a JSON pair in customeffects.conf, for example
            // "eff_id":"eff2" for Light 2, and each track id must show up in timeline0.sky.
            assertTrue("the picked effect in the project", projectFile(made, "customeffects.conf").contains("\"eff_id\":\"" + picks[p][2] + "\""));
            assertTrue("its track in the project's timeline", projectFile(made, "timeline0.sky").contains(tracks[p]));
        }
    }

    @Test
    public void backWhileACategoryIsOpenClosesOnlyTheCategory() throws Exception {
        ProVideoEditActivity proEditor = openProEditor();
        View effects = effectPanel(proEditor);
        // This opens Light and returns once its list shows a first row.
        openCategory(effects, "Light");

        // Back is pressed while the list is open, and the looper is idled so that the work it
        // posts gets done.
        proEditor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The editor must not be finishing, so back was handled by the panel.
        assertFalse("the editor stays open", proEditor.isFinishing());
        // The test waits until the contentRv list is removed from the effect panel.
        AppProcess.idleUntil(() -> effects.findViewById(R.id.contentRv) == null);
        assertNull("the category's list is closed", effects.findViewById(R.id.contentRv));
    }

    @Test
    public void aTextEffectWhoseFontArrivedWhileItsListWasOpenIsDownloadedOnATap() throws Exception {
        ProVideoEditActivity proEditor = openProEditor();
        // The font file is deleted before the list opens, so the list shows Title 1's font as
        // missing (status -1).
        File font = FontManger.INSTANCE.getFontFile("DejaVuSansMono");
        font.delete();
        View effects = effectPanel(proEditor);
        Fragment edit = proEditor.getSupportFragmentManager().findFragmentByTag(ProVideoEditFragment.class.getName());
        RecyclerView strip = edit.getChildFragmentManager().findFragmentById(R.id.panel_fragment).requireView().findViewById(R.id.recycler_view);
        ProMainPanelFragment.InputEffectAdapter added = (ProMainPanelFragment.InputEffectAdapter) strip.getAdapter();
        RecyclerView list = openCategory(effects, "Text");
        int at = 0;
        while (!"Title 1".equals(((ProEffectListAdapter) list.getAdapter()).getData().get(at).getName())) at++;
        EffectItem title = ((ProEffectListAdapter) list.getAdapter()).getData().get(at);
        assertEquals("its font is not on the device as the list shows", -1, title.getFontStatus());
        // the font comes meanwhile (another text effect in the same font was downloaded)
        font.getParentFile().mkdirs();
        // The font is copied from the repository's server data to its device path, so it is
        // present although the row was shown with its font missing.
        Files.copy(Paths.get("stubs/server/data/cdn/fonts/DejaVuSansMono.ttf"), font.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // One tap on the row must be enough here: the effect has to reach the strip without the
        // second tap that pick makes for a missing font.
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        AppProcess.idleUntil(() -> added.getData().size() == 1);

        assertEquals("the effect is downloaded and added", 1, added.getData().size());
        assertEquals("Title 1", added.getData().get(0).config.item.getName());
    }

    @Test
    public void aStickerPlacedByItsOuterFrameOnlyFollowsADrag() throws Exception {
        ProVideoEditActivity proEditor = openProEditor();
        Fragment edit = proEditor.getSupportFragmentManager().findFragmentByTag(ProVideoEditFragment.class.getName());
        ProAdjustFragment adjust = (ProAdjustFragment) edit.getChildFragmentManager().findFragmentById(R.id.adjust_fragment);
        VideoPlayerProFragment player = (VideoPlayerProFragment) edit.getChildFragmentManager().findFragmentById(R.id.player_fragment);
        // The video size from the player's timeline sets the sticker's starting centre.
        int width = player.getTimeline().getVideoWidth();
        // a sticker whose editable template gives outerInitParams [0.5, 0.5, 1, 0] and no innerInitParams
        EffectWrapper sticker = new EffectWrapper();
        EffectWrapper.TransformInfo outer = new EffectWrapper.TransformInfo();
        // The outer transform is placed at the video's centre, at width / 2 and height / 2, with
        // scale 1, and no inner transform is set.
        outer.setX(width / 2f);
        outer.setY(player.getTimeline().getVideoHeight() / 2f);
        outer.setScale(1f);
        sticker.setOuterTransformInfo(outer);
        // After addEffect the canvas must end up with a selected layer, which the wait below picks
        // up.
        adjust.addEffect(sticker, ProAdjustFragment.TYPE_STICKER);
        AdjustView canvas = (AdjustView) adjust.requireView();
        AppProcess.idleUntil(() -> canvas.getSelectedLayer() != null);
        BaseLayer layer = canvas.getSelectedLayer();
        // The touch starts on the layer's own position.
        float x = layer.getX(), y = layer.getY();
        long t = SystemClock.uptimeMillis();

        // The gesture is a down on the layer, a move 30 px to the right 50 ms later, and an up at
        // the same spot 100 ms after the down, all with meta state 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 30, y, 0));

        // The layer's x must move by the 30 px dragged, within 0.01.
        assertEquals(x + 30, layer.getX(), 0.01f);
        // The drag must also be written back to the sticker's outer transform, moving its x to the
        // right of the centre.
        assertTrue("the sticker's placement follows the finger", sticker.getOuterTransformInfo().getX() > width / 2f);
    }

    @Test
    public void theProTemplateListAsksTheServerForThePageItLoads() throws Exception {
        AppProcess.start();
        ArrayList<String> pages = new ArrayList<>();
        // The interceptor records the page query parameter of each getUserSkyMediaList request.
        Axis.Companion.getService(CommonService.class).addPhpHttpClientInterceptor(chain -> {
            if (chain.request().url().toString().contains("getUserSkyMediaList")) pages.add(chain.request().url().queryParameter("page"));
            return null;
        });

        // blockingLast blocks until the list call emits its last item, so its requests have been
        // made by then.
        Axis.Companion.getService(ProMaterialHomeService.class).getMaterialList(2).blockingLast();

        // There must be exactly one request, and it must ask for page 2; a second request or
        // another page changes the string.
        assertEquals("[2]", pages.toString());
    }

    @Test
    public void aProjectWithoutItsSkyInputConfigIsNotOpened() throws Exception {
        AppProcess.start();
        ProSessionConfig.Builder config = new ProSessionConfig.Builder();
        // The session is pointed at a new, empty temporary directory.
        config.inputResourcePath(Files.createTempDirectory("project").toString());

        // For the empty folder, the test accepts any value of zero or less.
        assertTrue("an error code, no session id", ProEditSessionManager.INSTANCE.openSession(config.build()) <= 0);
    }

    /** The pro editor as the template editor's "Pro edit" entry opens it for vf001. */
    private static ProVideoEditActivity openProEditor() throws Exception {
        Application app = AppProcess.start();
        // The template lookup and track registration are the same as in the first test, but no
        // name is typed here.
        MaterialItem template = null;
        for (MaterialItem item : Axis.Companion.getService(CommonService.class).getRetrofit(ServerApiType.PHP)
                .create(MaterialHomeServiceImpl.MaterialHomeApi.class).getMaterialList(1, 20, null, null).blockingGet().data.list) {
            if ("vf001".equals(item.biId)) template = item;
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        File work = AppCacheFileUtil.getDirFileByName("localVideoEdit");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(work, "video.mp4").getPath()), format, new byte[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Axis.Companion.getService(MaterialEditService.class).start(home, template);
        Activity editor = Robolectric.buildActivity(MaterialEditActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        VideoEditFragment[] slots = new VideoEditFragment[1];
        AppProcess.idleUntil(() -> {
            Fragment host = ((MaterialEditActivity) editor).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Fragment f = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.editContainer);
            slots[0] = f != null && f.getView() != null && f.getView().findViewById(R.id.value_et) != null ? (VideoEditFragment) f : null;
            return slots[0] != null;
        });
        ArrayList<View> entry = new ArrayList<>();
        slots[0].requireView().findViewsWithText(entry, app.getString(R.string.ve_pro_edit), View.FIND_VIEWS_WITH_TEXT);
        // entry.get(0) throws if the "Pro edit" entry is missing.
        entry.get(0).performClick();
        ShadowActivity.IntentForResult pro = shadowOf(editor).getNextStartedActivityForResult();
        ProVideoEditActivity proEditor = Robolectric.buildActivity(ProVideoEditActivity.class, pro.intent).setup().get();
        // The helper returns only once the user-input fragment exists and its container has at
        // least one child.
        AppProcess.idleUntil(() -> userInputs(proEditor) != null && userInputs(proEditor).getContainerView().getChildCount() > 0);
        return proEditor;
    }

    private static View effectPanel(ProVideoEditActivity proEditor) {
        // The helper walks from the edit fragment to the panel and then to the effect fragment; a
        // missing fragment ends in a NullPointerException.
        Fragment edit = proEditor.getSupportFragmentManager().findFragmentByTag(ProVideoEditFragment.class.getName());
        Fragment panel = edit.getChildFragmentManager().findFragmentById(R.id.panel_fragment);
        return panel.getChildFragmentManager().findFragmentById(R.id.effect_fragment).requireView();
    }

    /** Taps the category; returns its list once its first effect shows. */
    private static RecyclerView openCategory(View effects, String category) throws Exception {
        RecyclerView categories = effects.findViewById(R.id.effectCateRv);
        // The test waits until the category strip has bound its first row before searching it for
        // text.
        AppProcess.idleUntil(() -> categories.findViewHolderForAdapterPosition(0) != null);
        ArrayList<View> tab = new ArrayList<>();
        categories.findViewsWithText(tab, category, View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The test waits for the list view to appear and for its first row to be bound.
        AppProcess.idleUntil(() -> (list[0] = effects.findViewById(R.id.contentRv)) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        assertNotNull(list[0].findViewHolderForAdapterPosition(0));
        return list[0];
    }

    /** Taps the category, then the effect in the category's list. */
    private static void pick(View effects, String category, String name) throws Exception {
        RecyclerView categories = effects.findViewById(R.id.effectCateRv);
        // the categories show, the list of the category picked before (if any) gone
        AppProcess.idleUntil(() -> categories.findViewHolderForAdapterPosition(0) != null && effects.findViewById(R.id.contentRv) == null);
        ArrayList<View> tab = new ArrayList<>();
        categories.findViewsWithText(tab, category, View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // at stays -1 until the named effect is in the list data, and the loop keeps the last
        // matching index.
        int[] at = {-1};
        AppProcess.idleUntil(() -> {
            list[0] = effects.findViewById(R.id.contentRv);
            ProEffectListAdapter items = list[0] == null ? null : (ProEffectListAdapter) list[0].getAdapter();
            for (int i = 0; items != null && i < items.getData().size(); i++) if (name.equals(items.getData().get(i).getName())) at[0] = i;
            // The wait is done once the effect is in the data and its row is bound, so the row can
            // be clicked.
            return at[0] >= 0 && list[0].findViewHolderForAdapterPosition(at[0]) != null;
        });
        // the open list is titled by its category, and the tabs keep their names
        assertEquals(category, ((TextView) effects.findViewById(R.id.bottomSheetCl).findViewById(R.id.cateNameTv)).getText().toString());
        // Every tab's name is read. An unbound tab gives a null view holder and throws here, so
        // all tabs must be bound.
        String[] tabs = new String[categories.getAdapter().getItemCount()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = ((TextView) categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cateNameTv)).getText().toString();
        }
        // The tabs must stay Light, Glitch, Text in that order, whichever category is open.
        assertEquals("[Light, Glitch, Text]", Arrays.toString(tabs));
        list[0].findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        EffectItem item = ((ProEffectListAdapter) list[0].getAdapter()).getData().get(at[0]);
        // The helper waits for font status 1 after the tap, so every effect picked through it must
        // reach that value.
        AppProcess.idleUntil(() -> item.getFontStatus() == 1);
        // a text effect's first tap fetches only its font (the effect still shows its download mark): the user taps again
        if (item.getStatus() == -1) list[0].findViewHolderForAdapterPosition(at[0]).itemView.performClick();
    }

    private static String projectFile(ProMaterialPostParam made, String name) throws Exception {
        // The exported project is opened as a zip and closed by try-with-resources.
        try (ZipFile project = new ZipFile(made.getProMaterialLocalPath())) {
            // This takes the first entry whose path ends with the name, in any folder; get()
            // throws NoSuchElementException if there is none.
            ZipEntry entry = project.stream().filter(e -> e.getName().endsWith(name)).findFirst().get();
            // The bytes are decoded as UTF-8 for the contains checks.
            return new String(project.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ProUserInputFragment userInputs(ProVideoEditActivity proEditor) {
        // The helper returns null at each missing step instead of throwing, so wait conditions can
        // poll it before the fragments exist.
        Fragment edit = proEditor.getSupportFragmentManager().findFragmentByTag(ProVideoEditFragment.class.getName());
        Fragment panel = edit == null ? null : edit.getChildFragmentManager().findFragmentById(R.id.panel_fragment);
        return panel == null ? null : (ProUserInputFragment) panel.getChildFragmentManager().findFragmentByTag("user_input_fragment");
    }
}
