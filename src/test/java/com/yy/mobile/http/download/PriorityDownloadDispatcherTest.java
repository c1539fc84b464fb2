/*
 * A MockWebServer is started before each test and shut down after it. The test asks one dispatcher
 * for the same URL and path twice while the first download is still running, and checks that the
 * second subscriber gets an IllegalStateException.
 */
package com.yy.mobile.http.download;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The priority download dispatcher: each download request's subscriber ends with the file or an error. */
@RunWith(RobolectricTestRunner.class)
public class PriorityDownloadDispatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aSecondRequestForAUrlAlreadyDownloadingFails() {
        // The one-second body delay keeps the first download running while the second request is
        // made.
        server.enqueue(new MockResponse().setBody("template-bytes").setBodyDelay(1, TimeUnit.SECONDS));
        String url = server.url("/res/template.zip").toString();
        String path = new File(folder.getRoot(), "template.zip").getPath();
        PriorityDownloadDispatcher dispatcher = new PriorityDownloadDispatcher(2);

        // test() subscribes at once, so the first download is in progress before the second call.
        TestObserver<FileInfo> first = dispatcher.download(url, path, 5).test();
        TestObserver<FileInfo> second = dispatcher.download(url, path, 5).test();

        // assertError checks right away, so the second must already have failed when it was
        // subscribed, without waiting on the server.
        second.assertError(IllegalStateException.class);
        // Disposing the first stops its delayed download so it does not outlive the test and the
        // server shutdown.
        first.dispose();
    }
}
