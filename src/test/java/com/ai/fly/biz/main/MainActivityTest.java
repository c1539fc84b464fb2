package com.ai.fly.biz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.JsonCacheFactory;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.biz.widget.AppExitDialog;
import com.ai.fly.material.home.MaterialHomeListAdapter;
import com.ai.fly.utils.deeplink.NewUserArrangement;
import com.bi.basesdk.pojo.MaterialItem;

import com.app.AppProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * The main screen: it opens on the home tab, tapping the "me" tab shows that tab's content in place
 * of the home tab's, and back asks whether to leave the app; a new user with no deferred link finds
 * the top templates at the head of the home list on the first start only.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void startProcess() {
        AppProcess.start();
    }

    @Test
    public void meTabShowsItsContentAndBackAsksToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab_home");
        assertNotNull(home);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        activity.findViewById(R.id.tab_me).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment me = activity.getSupportFragmentManager().findFragmentByTag("tab_me");
        assertNotNull(me);
        assertTrue(me.isVisible());
        assertTrue(home.isHidden());
        assertTrue(activity.findViewById(R.id.tab_me).isSelected());
        assertFalse(activity.findViewById(R.id.tab_home).isSelected());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewUserWithNoDeferredLinkGetsTheTopTemplatesOnce() throws Exception {
        // a new install has no home list cached yet (the JVM keeps the cache of an earlier test's process)
        Field cacheDir = JsonCacheFactory.class.getDeclaredField("cacheDir");
        cacheDir.setAccessible(true);
        File[] cached = ((File) cacheDir.get(Axis.Companion.getService(CommonService.class).getCacheFactory(CacheType.JSON))).listFiles();
        for (File each : cached == null ? new File[0] : cached) each.delete();
        ActivityController<MainActivity> first = startAsANewProcess();
        // the stand-in names vf011 and vf012 for the "unknown" media source; each goes to the head in turn
        AppProcess.idleUntil(() -> homeList(first.get()).indexOf("vf011") == 1);
        List<String> shown = homeList(first.get());
        assertTrue(shown.toString(), shown.indexOf("vf012") == 0 && shown.indexOf("vf011") == 1);
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = startAsANewProcess();
        // the deferred-link checks ran once: however long one waits, the list starts with the server's first page
        AppProcess.idleUntil(() -> homeList(second.get()).contains("vf011"));
        assertEquals("vf001", homeList(second.get()).get(0));
        assertFalse(homeList(second.get()).contains("vf011"));
    }

    /** The app started again: a new process keeps its preferences, but none of the last one's new-user state. */
    private static ActivityController<MainActivity> startAsANewProcess() {
        NewUserArrangement.INSTANCE.setInitialized(false);
        NewUserArrangement.INSTANCE.setGoogleDeferredReceived(false);
        NewUserArrangement.INSTANCE.setFacebookDeferredReceived(false);
        NewUserArrangement.INSTANCE.setActionPending(false);
        NewUserArrangement.INSTANCE.setAction(NewUserArrangement.Action.NOT_READY);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The ids of the templates the home tab's list shows, in order. */
    private static List<String> homeList(MainActivity activity) {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab_home");
        RecyclerView list = home.requireView().findViewById(R.id.content_rv);
        List<String> ids = new ArrayList<>();
        for (MaterialItem item : ((MaterialHomeListAdapter) list.getAdapter()).getData()) {
            if (item.biId != null) ids.add(item.biId);
        }
        return ids;
    }
}
