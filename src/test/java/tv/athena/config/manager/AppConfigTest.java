package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.app.AppProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote app config: the app's AppConfig.init (VFlyApplication.initNetwork) sets the refresh alarm; when it goes off
 * the configs come from the config server, and AppConfig answers them and tells its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void theRefreshAlarmFetchesTheConfig() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        AppProcess.idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
        List<String> changes = new ArrayList<>();
        AppConfig.INSTANCE.addListener("home_page_size", changes::add);

        // A JVM run starts the clock at boot: the fetch at init came too soon after it and was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppProcess.idleUntil(() -> changes.contains("10"));

        assertEquals(10, AppConfig.INSTANCE.getInt("home_page_size", 0));
    }
}
