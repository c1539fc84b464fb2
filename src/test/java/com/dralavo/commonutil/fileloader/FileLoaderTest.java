/*
 * Exercises the FileLoader singleton against a local MockWebServer: one upload with form
 * parameters, an upload retried after a 408, and a download that is cancelled and then requested
 * again. Each test installs a fresh OkHttpClient on FileLoader.INSTANCE before its call, because
 * the singleton's state carries over between tests. The server records every request, so the
 * assertions inspect what was actually sent over the wire.
 */
package com.dralavo.commonutil.fileloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The file loader's upload: the file and its form parameters go to the server in one multipart body. */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new server per test instance; it is started before each test and shut down after, so
     * responses queued in one test never answer another.
     */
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
    public void uploadSendsTheFormParamsAsFormFields() throws Exception {
        // Queued responses are served in order, one per request.
        server.enqueue(new MockResponse().setBody("ok"));
        File file = folder.newFile("cover.jpg");
        Files.write(file.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "42");
        // Set before uploadFile so the call goes through a client with no leftover state.
        FileLoader.INSTANCE.setHttpClient(new OkHttpClient());

        // The file path, the server URL, the params map, false and a null callback. The test reads
        // the result from the server rather than from a callback.
        FileLoader.INSTANCE.uploadFile(file.getPath(), server.url("/upload").toString(), params, false, null);

        // Blocks up to 10 s for the request, so the upload may be sent from another thread; a null
        // here means nothing arrived.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        // The parameter must not be sent as an HTTP header.
        assertNull(request.getHeader("uid"));
        // In the multipart body, the "uid" part's name is followed by a Content-Length of 2 (the
        // two bytes of "42"), a blank line, and then the value.
        assertTrue(request.getBody().readUtf8().contains("name=\"uid\"\r\nContent-Length: 2\r\n\r\n42"));
    }

    /** A server that answers 408 (request timeout) gets the upload again, file and all. */
    @Test
    public void uploadAnsweredWithRequestTimeoutIsSentAgainWithItsFile() throws Exception {
        // The first attempt is answered 408, and the second gets a normal 200 with a body.
        server.enqueue(new MockResponse().setResponseCode(408));
        server.enqueue(new MockResponse().setBody("ok"));
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        FileLoader.INSTANCE.setHttpClient(new OkHttpClient());

        // A null params map: the retry check below only needs the file content.
        FileLoader.INSTANCE.uploadFile(file.getPath(), server.url("/upload").toString(), null, false, null);

        // The first, rejected request.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        RecordedRequest again = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(again);
        // The resent body must still carry the file's bytes ("clip"), so the body has to be
        // readable a second time.
        assertTrue(again.getBody().readUtf8().contains("clip"));
    }

    /** A download cancelled and asked for again before it has ended saves its file and reports it. */
    @Test
    public void downloadCancelledAndAskedForAgainReportsItsFile() throws Exception {
        // The one-second body delay keeps the first download in flight while the test cancels it
        // and asks again. Only one response is queued, so both calls are served by a single
        // response.
        server.enqueue(new MockResponse().setBody("template-bytes").setBodyDelay(1, TimeUnit.SECONDS));
        String url = server.url("/res/template.zip").toString();
        // The target file does not exist yet; its existence at the end shows the download was
        // written.
        File file = new File(folder.getRoot(), "template.zip");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch saved = new CountDownLatch(1);
        LoadCallback callback = new LoadCallback() {
            public void onFailure(String u, String errorMsg) {}
            public void onSuccess(String u, String path) { saved.countDown(); }
            public void onProgress(String u, int progress) {}
            public void onStart(String u) { started.countDown(); }
        };
        FileLoader.INSTANCE.setHttpClient(new OkHttpClient());

        FileLoader.INSTANCE.downloadFile(file.getPath(), url, false, false, callback);
        // Cancelling only after onStart makes sure the first download has really begun.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        FileLoader.INSTANCE.cancel(url);
        // The same path, URL and callback as the first call, so the second request refers to the
        // same download.
        FileLoader.INSTANCE.downloadFile(file.getPath(), url, false, false, callback);

        // The file must be saved and reported within 5 s of the second request, despite the
        // cancel.
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        assertTrue(file.exists());
    }
}
