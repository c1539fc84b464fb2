package com.ai.fly.biz.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.biz.widget.AppExitDialog;

import com.app.AppProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The main screen: it opens on the home tab, tapping the "me" tab shows that tab's content in place
 * of the home tab's, and back asks whether to leave the app.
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
}
