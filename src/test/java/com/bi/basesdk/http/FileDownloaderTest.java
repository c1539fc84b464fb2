/*
 * Drives FileDownloader against a local MockWebServer. Each test queues a canned response, asks
 * the downloader singleton for a file under a temporary folder, and blocks on the returned RxJava
 * stream until it ends. The tests cover the md5-checked path, the progress path, and the way
 * DownloadMgr's running limit hands a freed slot to a waiting download. The server is started
 * before each test and shut down after it, so each test builds its urls from its own server.
 */
package com.bi.basesdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The md5-checked download: the file is written when its md5 matches, refused when it does not. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * The one body every response serves. The md5 test also writes these bytes to a local file, so
     * MD5Utils.fileMd5 of that file is the md5 the download must match.
     */
    private static final byte[] BODY = "{\"beatList\":[1,2,3]}".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new server per test instance, since JUnit builds a fresh instance for each test method.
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
    public void fileWithMatchingMd5IsWritten() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(BODY)));
        File source = folder.newFile("source");
        Files.write(source.toPath(), BODY);
        // The test does not create the folder beat, yet it expects the downloader to write the
        // file there.
        File dest = new File(folder.getRoot(), "beat/config.json");

        // The stream emits FileInfo updates. filter keeps only the finished one, and blockingFirst
        // waits for it; if the md5 check refuses the file, blockingFirst rethrows the stream's
        // error and the test fails.
        FileInfo done = FileDownloader.getInstance()
                .downloadFileVerified(server.url("/beat.json").toString(), dest.getPath(), MD5Utils.fileMd5(source))
                .filter(info -> info.mIsDone)
                .blockingFirst();

        assertEquals(dest.getPath(), done.mFile.getPath());
        assertArrayEquals(BODY, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void downloadWithProgressCompletes() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(BODY)));
        File dest = new File(folder.getRoot(), "music.mp3");

        // ignoreElements drops the progress items. blockingAwait returns true if the stream
        // completes within 10 s and false on timeout, and it rethrows an error.
        boolean completed = FileDownloader.getInstance()
                .downloadFileWithProgress(server.url("/music.mp3").toString(), dest.getPath())
                .ignoreElements()
                .blockingAwait(10, TimeUnit.SECONDS);

        assertTrue(completed);
    }

    @Test
    public void fileWithOtherMd5IsRefused() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(BODY)));
        File dest = new File(folder.getRoot(), "other.json");

        // Any md5 other than the body's. blockingGet on the Completable returns the error the
        // stream ended with, or null if it completed, so the refusal is checked without catching
        // an exception.
        Throwable error = FileDownloader.getInstance()
                .downloadFileVerified(server.url("/other.json").toString(), dest.getPath(), "0123456789abcdef0123456789abcdef")
                .filter(info -> info.mIsDone)
                .ignoreElements()
                .blockingGet();

        // String.valueOf(error) becomes the failure message, so a failing run shows what came
        // instead, null included.
        assertTrue(String.valueOf(error), error != null && error.getMessage().contains("MD5"));
    }

    @Test
    public void waitingDownloadStartsAfterTheOneAheadOfItIsCanceled() throws Exception {
        // The first response's headers are held back 1 s, so the first download still holds the
        // only slot while the other two are queued.
        server.enqueue(new MockResponse().setBody(new Buffer().write(BODY)).setHeadersDelay(1, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody(new Buffer().write(BODY)));
        // The limit is a shared static, so the finally block puts the default back for later tests
        // even when an assertion fails.
        DownloadMgr.setMaxDownloadingCount(1);
        try {
            FileDownloader loader = FileDownloader.getInstance();
            // test() subscribes, which starts the download; the observer itself is not kept.
            loader.downloadFile(server.url("/first.json").toString(), new File(folder.getRoot(), "first.json").getPath()).test();
            TestObserver<File> waiting = loader.downloadFile(server.url("/waiting.json").toString(), new File(folder.getRoot(), "waiting.json").getPath()).test();
            // The newest waiting download is taken first; it is canceled before the first one ends.
            loader.downloadFile(server.url("/canceled.json").toString(), new File(folder.getRoot(), "canceled.json").getPath()).test().dispose();

            // The waiting download terminates within 10 s only if the slot freed by the first
            // download passes to it, past the canceled one.
            assertTrue(waiting.awaitTerminalEvent(10, TimeUnit.SECONDS));
            waiting.assertComplete();
        } finally {
            DownloadMgr.setMaxDownloadingCount(DownloadMgr.DEFAULT_MAX_RUNNING_COUNT);
        }
    }
}
