/*
 * Launches the background category screen through MaterialComponentService and rebuilds it from
 * the recorded intent. It then polls for up to 40 rounds of 100 ms each. Every round idles the
 * main looper and forces a measure and layout on the list, then collects the text of each child
 * row's titleTv. The loop stops at the first round that finds any title, and the titles must be
 * exactly the three backgrounds, in order.
 */
package com.dralavo.templatemaker.bgcategory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.AppProcess;
import com.dralavo.templatemaker.MaterialComponentService;
import com.dralavo.templatemaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.core.axis.Axis;

/** "Magic video" opens the background categories screen, which lists the background videos the server sends. */
@RunWith(RobolectricTestRunner.class)
public class TmpBgCategoryActivityTest {

    /**
     * The server starts once for the class, while AppProcess starts again before every test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void startProcess() {
        AppProcess.start();
    }

    @Test
    public void listsTheServersBackgroundVideos() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Axis.Companion.getService(MaterialComponentService.class).launchTmpBgCategoryActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TmpBgCategoryActivity.class.getName(), started.getComponent().getClassName());

        TmpBgCategoryActivity screen = Robolectric.buildActivity(TmpBgCategoryActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.contentRecyclerView);
        List<String> titles = new ArrayList<>();
        // The wait is bounded at 40 rounds, about 4 s. If no row ever appears, titles stays empty
        // and the assertion fails with an empty list.
        for (int i = 0; i < 40 && titles.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.measure(0, 0);
            // A RecyclerView only gets child rows once it is laid out, so a 1080 by 1920 layout is
            // forced each round.
            list.layout(0, 0, 1080, 1920);
            for (int child = 0; child < list.getChildCount(); child++) {
                TextView title = list.getChildAt(child).findViewById(R.id.titleTv);
                if (title != null) titles.add(title.getText().toString());
            }
        }

        // All three titles must appear in the same round, because the loop ends as soon as any
        // title is collected.
        assertEquals(Arrays.asList("Background 1", "Background 2", "Background 3"), titles);
    }
}
