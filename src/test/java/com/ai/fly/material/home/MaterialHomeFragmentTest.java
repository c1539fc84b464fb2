/*
 * Runs the home tab fragment, fetched from the Axis service registry, inside a bare Robolectric
 * activity and checks its template grid against what the server started by StandInServer returns.
 * Both tests call ArchInitializer.init, attach the fragment under android.R.id.content with
 * commitNow, and then pump the main looper until loading fills the MaterialHomeListAdapter. The
 * first test checks each template row it gets. The second records each list the adapter is
 * notified with, pages forward, then posts a ScrollTopRefreshEvent on the default EventBus and
 * expects the first page to be delivered again. Rows of multiItemType 2 are treated as
 * placeholders and left out of every check.
 */
package com.ai.fly.material.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.event.ScrollTopRefreshEvent;
import com.bi.basesdk.pojo.MaterialItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import archinit.ArchInitializer;
import com.app.AppProcess;
import tv.athena.core.axis.Axis;

/**
 * The home tab as MainActivity gets it (MaterialHomeService.getMaterialHomeFragment()): its template
 * grid fills with the first page of the servers' stand-in's templates.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHomeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test, so every request the fragment makes has a
        // server to answer it.
        server.StandInServer.start();
    }

    @Test
    public void homeTabShowsTheServersTemplates() throws Exception {
        // What the app's ArchInitProvider does when the process starts.
        ArchInitializer.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so it can host the fragment
        // transaction that follows.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = Axis.Companion.getService(MaterialHomeService.class).getMaterialHomeFragment();
        // commitNow, not commit, so the fragment's view exists on return; requireView on the next
        // line would otherwise throw, because a plain commit waits for the paused main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();

        RecyclerView list = home.requireView().findViewById(R.id.content_rv);
        List<MaterialItem> shown = ((MaterialHomeListAdapter) list.getAdapter()).getData();
        // Polls at most 100 times. Each round sleeps 50 ms of real time so network threads can
        // answer, then advances the main looper by 50 ms so their posted callbacks run. That gives
        // about 5 s before the assertion below fails. The adapter's data is read again each round
        // so a list swapped in by the adapter is also seen.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = ((MaterialHomeListAdapter) list.getAdapter()).getData();
        }
        assertFalse(shown.isEmpty());
        for (MaterialItem item : shown) {
            if (item.multiItemType == 2) {
                continue; // the fragment's placeholder row (newPlaceholderItem), no template
            }
            // The template id is the failure message, so a bad row names itself.
            assertTrue(item.biId, item.biId.startsWith("vf"));
            assertTrue(item.biImg.startsWith("http://cdn.example/"));
        }
    }

    @Test
    public void tappingTheHomeTabAgainReloadsTheFirstPage() throws Exception {
        ArchInitializer.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialHomeFragment home = (MaterialHomeFragment) Axis.Companion.getService(MaterialHomeService.class).getMaterialHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();
        RecyclerView list = home.requireView().findViewById(R.id.content_rv);
        MaterialHomeListAdapter adapter = (MaterialHomeListAdapter) list.getAdapter();
        // each list the grid is given, by its templates
        List<List<String>> shown = new ArrayList<>();
        // Only onChanged is overridden, so a list is recorded only when the adapter calls
        // notifyDataSetChanged. Range notifications are ignored, which is why growth of the list
        // is read from the adapter directly further down.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(templateIds(adapter.getData()));
            }
        });
        // Lists that hold only placeholders give empty id lists, so firstPage is the earliest
        // delivery that holds real templates.
        AppProcess.idleUntil(() -> shown.stream().anyMatch(ids -> !ids.isEmpty()));
        List<String> firstPage = shown.stream().filter(ids -> !ids.isEmpty()).findFirst().get();

        // the user scrolls on: the next page is added below the first
        AppProcess.idleUntil(() -> templateIds(adapter.getData()).size() > firstPage.size());
        // The next page may not arrive by itself within the wait. If it hasn't, loadData is called
        // to request it, and the test waits again.
        if (templateIds(adapter.getData()).size() == firstPage.size()) {
            home.loadData();
            AppProcess.idleUntil(() -> templateIds(adapter.getData()).size() > firstPage.size());
        }
        assertTrue(templateIds(adapter.getData()).size() > firstPage.size());

        // tapping the home tab again (MainViewModel.notifyTabSwitch) reloads the list from its first page
        shown.clear();
        // Clearing shown just before the post means contains below can match only a list delivered
        // in answer to this event.
        EventBus.getDefault().post(new ScrollTopRefreshEvent(ScrollTopRefreshEvent.TAB_HOME, true));
        // List equality compares ids in order, so the reload must deliver exactly the first page's
        // templates in the same order, not the grown list.
        AppProcess.idleUntil(() -> shown.contains(firstPage));
        // shown.toString() as the message prints every list recorded after the event if none
        // matches.
        assertTrue(shown.toString(), shown.contains(firstPage));
    }

    /**
     * Returns the biIds in adapter order and drops placeholder rows (multiItemType 2). An empty
     * input gives an empty list.
     */
    private static List<String> templateIds(List<MaterialItem> items) {
        List<String> ids = new ArrayList<>();
        for (MaterialItem item : items) {
            if (item.multiItemType != 2) {
                ids.add(item.biId);
            }
        }
        return ids;
    }
}
