package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStoreAPI;
import com.bi.musicstorewrapper.IMusicStoreService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;

import org.robolectric.RuntimeEnvironment;

import archinit.ArchInitializer;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The music store as the record and edit screens open it (IMusicStoreService.start), talking WUP to the
 * "commui" servant (its stand-in, stubs/server): the featured tab shows the server's categories, and a
 * category opens its own screen with that category's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void setUp() {
        // as the Application and the arch init provider do at start
        ArchInitializer.init(RuntimeEnvironment.getApplication());
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storeShowsTheServersCategoriesAndACategoryItsMusic() throws Exception {
        MusicCategoryActivity category = openPopularCategory();

        assertNotNull(waitForText(category, "Sunny Day"));
        assertNotNull(waitForText(category, "Party Time"));
        List<String> shown = new ArrayList<>();
        texts(category.getWindow().getDecorView(), shown);
        assertTrue(String.valueOf(shown), !shown.contains("Calm Sea"));
    }

    @Test
    public void usedMusicIsDownloadedAndHandedBackThroughTheWrapper() throws Exception {
        MusicCategoryActivity category = openPopularCategory();
        View row = (View) waitForText(category, "Sunny Day").getParent().getParent().getParent();

        // the button drops taps within 800 ms of the device clock's start (as of a double tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.musicAction).performClick();
        for (long end = System.currentTimeMillis() + 20000; !category.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        MusicStoreAPI.MSResultWrapper picked = service().parseResult(shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        assertEquals("Sunny Day", picked.item.name);
        assertTrue(picked.item.musicPath, new File(picked.item.musicPath).length() > 0);
    }

    private static IMusicStoreService service() {
        IMusicStoreService service = Axis.Companion.getService(IMusicStoreService.class);
        assertNotNull(service);
        return service;
    }

    /** Opens the store as its callers do, then the "Popular" category from the featured tab's header. */
    private static MusicCategoryActivity openPopularCategory() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        service().start(caller, 15, null, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MusicStoreActivity.class.getName(), intent.getComponent().getClassName());
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, intent).setup().get();

        TextView popular = waitForText(store, "Popular");
        assertNotNull(waitForText(store, "Relax"));

        ((View) popular.getParent()).performClick();
        Intent categoryIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(MusicCategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicCategoryActivity.class, categoryIntent).setup().get();
    }

    /** Runs the main looper until a view of the activity shows the text (the server answers off the main thread). */
    private static TextView waitForText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        throw new AssertionError("no \"" + text + "\" among " + shown);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
