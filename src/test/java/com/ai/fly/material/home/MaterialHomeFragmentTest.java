package com.ai.fly.material.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import archinit.ArchInitializer;
import tv.athena.core.axis.Axis;

/**
 * The home tab as MainActivity gets it (MaterialHomeService.getMaterialHomeFragment()): its template
 * grid fills with the first page of the servers' stand-in's templates.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHomeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void homeTabShowsTheServersTemplates() throws Exception {
        // What the app's ArchInitProvider does when the process starts.
        ArchInitializer.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = Axis.Companion.getService(MaterialHomeService.class).getMaterialHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();

        RecyclerView list = home.requireView().findViewById(R.id.content_rv);
        List<MaterialItem> shown = ((MaterialHomeListAdapter) list.getAdapter()).getData();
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
            assertTrue(item.biId, item.biId.startsWith("vf"));
            assertTrue(item.biImg.startsWith("http://cdn.example/"));
        }
    }
}
