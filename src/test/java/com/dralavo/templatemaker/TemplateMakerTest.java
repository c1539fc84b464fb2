package com.dralavo.templatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.main.MainActivity;
import com.app.AppProcess;
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.dralavo.templatemaker.post.CustomTmpResultActivity;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.ui.TemplateMakerActivity;
import com.dralavo.templatemaker.ui.TemplateMakerViewModel;
import com.dralavo.templatemaker.ui.editpanel.TmTextInputActivity;
import com.dralavo.templatemaker.ui.effectpanel.TmEffectItemFragment;
import com.dralavo.templatemaker.font.FontManger;
import com.google.android.material.tabs.TabLayoutEx;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import download.task.DownloadTask;
import download.task.VideoBgDownloadTask;
import kotlin.Pair;
import tv.athena.core.axis.Axis;

/** "Make the same" from a moment: the maker opens on the server's config, with the downloaded background and the user's photo, effects from the catalogue (a text effect with the server's font) go on it, and "next" exports a video file to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMakerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void startProcess() {
        AppProcess.start();
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    private static Intent nextStarted(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private File bgFile;

    /** "Make the same" from a moment, as the moment's page calls it; returns the maker once "next" is enabled. */
    private TemplateMakerActivity openMaker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Venus, the model service, lives as long as the JVM: a test before this one may have ended before the
        // answer to its model-list request reached the main thread, and the service then queues every load
        // behind that request. The user came from the home screen and left it (MainViewModel.onCleared ends
        // the service's work), so the maker asks for the list itself.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        shadowOf(app).clearNextStartedActivities(); // the home's permission prompts
        // "Make the same" of the made template 7, as the moment's page loads it (VideoPreviewItemViewModel.loadTemplateConf).
        GetConfBymakeIdRsp.Data makeInfo = Axis.Companion.getService(TemplateService.class).getConfByUmakeId("7").blockingFirst().getData();
        TmpBgVideo bg = makeInfo.getBgVideoInfo();
        VideoBgDownloadTask bgTask = new VideoBgDownloadTask(bg);
        bgFile = write(new File(bgTask.getPath()));
        ShadowMediaMetadataRetriever.addMetadata(bgFile.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(bgFile.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(bgFile.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        File photo = write(new File(app.getCacheDir(), "photo.jpg"));

        List<DownloadTask> tasks = new ArrayList<>();
        tasks.add(bgTask);
        List<Pair<String, Integer>> inputs = new ArrayList<>();
        inputs.add(new Pair<>(photo.getAbsolutePath(), 1));

        FragmentActivity moments = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Axis.Companion.getService(TemplateService.class).launchTemplateMakerWithSame(moments, makeInfo, tasks, inputs);
        Intent opened = nextStarted(moments);
        assertNotNull(opened);
        assertEquals(TemplateMakerActivity.class.getName(), opened.getComponent().getClassName());

        TemplateMakerActivity maker = Robolectric.buildActivity(TemplateMakerActivity.class, opened).setup().get();
        View next = maker.findViewById(R.id.next_step_tv);
        // The edit panel shows once the Venus models are loaded; "next" is enabled once the photo is placed.
        for (int i = 0; i < 100 && !(next.hasOnClickListeners() && next.isEnabled()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return maker;
    }

    /** Taps "next": the result screen gets what was made. */
    private static CustomTmpPostParam next(TemplateMakerActivity maker) throws Exception {
        maker.findViewById(R.id.next_step_tv).performClick();
        Intent result = nextStarted(maker);
        assertNotNull(result);
        assertEquals(CustomTmpResultActivity.class.getName(), result.getComponent().getClassName());
        return result.getParcelableExtra("video_local_path");
    }

    /** The effect catalogue's page of one effect type. */
    private static Fragment effectTab(FragmentManager fragments, String type) {
        for (Fragment each : fragments.getFragments()) {
            if (each instanceof TmEffectItemFragment && type.equals(each.requireArguments().getString("EXTRA_TYPE"))) return each;
            Fragment inside = each.isAdded() ? effectTab(each.getChildFragmentManager(), type) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    @Test
    public void makeSameExportsAVideoToTheResultScreen() throws Exception {
        CustomTmpPostParam made = next(openMaker());

        assertEquals(bgFile.getAbsolutePath(), made.getBgVideoLocalPath());
        assertEquals("[{\"effType\":\"\",\"effId\":0}]", made.getConfig()); // the user's photo
        assertTrue(new File(made.getEffectResultVideoPath()).length() > 0);
    }

    @Test
    public void anEffectTappedInTheCatalogueIsDownloadedAndGoesIntoTheVideo() throws Exception {
        TemplateMakerActivity maker = openMaker();
        TemplateMakerViewModel session = ViewModelProviders.of(maker).get(TemplateMakerViewModel.class);
        RecyclerView light = maker.findViewById(R.id.effectRecyclerView);
        AppProcess.idleUntil(() -> light.findViewHolderForAdapterPosition(0) != null);

        light.findViewHolderForAdapterPosition(0).itemView.performClick(); // "Light 1", the server's effect 1
        AppProcess.idleUntil(() -> session.getEffectCount() == 2);
        CustomTmpPostParam made = next(maker);

        // The user's photo, then the effect at its package's place (uiinfo.conf editableTemplate: the frame's centre).
        assertEquals("[{\"effType\":\"\",\"effId\":0},{\"in\":{\"x\":0.5,\"y\":0.5,\"scale\":1.0,\"rotate\":0.0},\"out\":{\"x\":0.5,\"y\":0.5,\"scale\":1.0,\"rotate\":0.0},\"effType\":\"light\",\"effId\":1}]", made.getConfig());
    }

    @Test
    public void aTextEffectGetsItsFontFromTheServer() throws Exception {
        TemplateMakerActivity maker = openMaker();
        TemplateMakerViewModel session = ViewModelProviders.of(maker).get(TemplateMakerViewModel.class);
        TabLayoutEx tabs = maker.findViewById(R.id.tabLayout);
        AppProcess.idleUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select(); // "Text"
        RecyclerView[] titles = new RecyclerView[1];
        AppProcess.idleUntil(() -> {
            Fragment tab = effectTab(maker.getSupportFragmentManager(), "text");
            titles[0] = tab == null || tab.getView() == null ? null : tab.requireView().findViewById(R.id.effectRecyclerView);
            return titles[0] != null && titles[0].findViewHolderForAdapterPosition(0) != null;
        });
        titles[0].findViewHolderForAdapterPosition(0).itemView.performClick(); // "Title 1", in the server's font DejaVuSansMono
        Intent typing = nextStarted(maker); // once the font and the effect are downloaded, the user types the title
        assertEquals(TmTextInputActivity.class.getName(), typing.getComponent().getClassName());
        assertTrue(FontManger.INSTANCE.getFontFile("DejaVuSansMono").length() > 0);
        shadowOf(maker).receiveResult(typing, Activity.RESULT_OK, new Intent().putExtra("ext_input_content", "Hello"));
        AppProcess.idleUntil(() -> session.getEffectCount() == 2);
        CustomTmpPostParam made = next(maker);

        assertEquals("[{\"effType\":\"\",\"effId\":0},{\"in\":{\"x\":0.5,\"y\":0.5,\"scale\":1.0,\"rotate\":0.0},\"out\":{\"x\":0.5,\"y\":0.5,\"scale\":1.0,\"rotate\":0.0},\"effType\":\"text\",\"effId\":4}]", made.getConfig());
    }

    /** Turning the device recreates the maker, which goes on with the same session. */
    @Test
    public void turningTheDeviceKeepsTheSession() throws Exception {
        TemplateMakerActivity maker = openMaker();
        int id = maker.getIntent().getIntExtra("extra_session_id", 0);
        maker.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500); // a close runs on the io scheduler

        assertNotNull(Axis.Companion.getService(TemplateSessionManager.class).getSession(id));
    }
}
