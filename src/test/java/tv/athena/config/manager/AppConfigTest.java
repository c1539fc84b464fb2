package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.athena.config.manager.trigger.RefreshConfigReceiver;
import tv.athena.core.axis.Axis;
import tv.athena.http.api.IHttpService;
import tv.athena.util.RuntimeInfo;

/** Remote app config: fetched from the config server at init, fetched again when the refresh alarm's broadcast arrives. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // As VFlyApplication.configHttpService does before the config is initialised.
        Axis.Companion.getService(IHttpService.class).config()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .apply();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchesConfigAtInitAndAgainOnRefreshBroadcast() throws Exception {
        // The device has been up a while: the first refresh is not taken for a too early second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        server.enqueue(config("{\"video_prepare\":\"1\",\"refresh_interval_time\":\"3600\"}", 1));
        String host = server.url("/").toString();
        AppConfig.INSTANCE.init("ifly", host.substring(0, host.length() - 1));

        waitFor(() -> "1".equals(AppConfig.INSTANCE.getString("video_prepare", "")));
        assertEquals(3600L, AppConfig.INSTANCE.getLong("refresh_interval_time", 0L));
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/configs/mob", first.getRequestUrl().encodedPath());

        List<String> changes = new ArrayList<>();
        AppConfig.INSTANCE.addListener("video_prepare", changes::add);
        server.enqueue(config("{\"video_prepare\":\"0\",\"refresh_interval_time\":\"3600\"}", 2));
        // The alarm's broadcast, once the minimum time between two refreshes has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        new RefreshConfigReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("action.com.duowan.config.refresh"));

        waitFor(() -> "0".equals(AppConfig.INSTANCE.getString("video_prepare", "")));
        waitFor(() -> !changes.isEmpty());
        assertEquals("0", changes.get(0));
        assertEquals(0, AppConfig.INSTANCE.getInt("video_prepare", -1));
    }

    private static MockResponse config(String configs, int version) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"result\":0,\"bssCode\":\"ifly\",\"bssVersion\":" + version + ",\"configs\":" + configs + "}");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, condition.getAsBoolean());
    }
}
