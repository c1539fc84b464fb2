package app.fenmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.ai.fly.biz.main.MainActivity;
import com.app.AppProcess;
import com.dralavo.config.RemoteConfigCenter;
import com.obdelia.webview.JsSupportWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The home's floating ad: the remote config that the app fetches as it starts (the server stand-in's
 * floatview_ad_config) puts one of its images at the bottom of the home tab, and a tap opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewAdHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void homeShowsTheRemoteFloatingAdAndItsTapOpensItsLink() throws Exception {
        VFlyApplication app = (VFlyApplication) AppProcess.start();
        // On a device Firebase's provider is set up before onCreate, whose background start then reads the config.
        app.initFirebaseConfig();
        AppProcess.idleUntil(() -> !RemoteConfigCenter.INSTANCE.getString("floatview_ad_config", "").isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab_home");
        FrameLayout ad = home.requireView().findViewById(R.id.adFl);
        AppProcess.idleUntil(() -> ad.getChildCount() == 1 && ((ImageView) ad.getChildAt(0)).getDrawable() != null);
        assertNotNull(((ImageView) ad.getChildAt(0)).getDrawable());

        ad.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("yyweburl").endsWith("://www.example.com/sale"));
    }
}
