/*
 * Runs the file-transfer service under Robolectric against a MockWebServer that each test gets
 * fresh and that is shut down after it. Download tests go through download(), which sends command
 * 2001 over the service's Messenger and polls the main looper until a reply's bundle_respond3 is
 * 1006 or 1007, the success and failure codes these tests expect. Upload tests build a
 * FileTransferCenter directly and collect what its listener lambda receives for chosen event ids.
 * setUp hands RuntimeInfo the application context before any test body builds a service or a
 * center.
 */
package tv.athena.filetransfer.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import net.http.SimpleCallback;
import okhttp3.mockwebserver.MockWebServer;
import task.TransferTask;
import tv.athena.filetransfer.api.DownloadInfo;
import tv.athena.filetransfer.api.Multipart;
import tv.athena.filetransfer.api.UploadInfo;
import tv.athena.filetransfer.impl.download.FileTransferCenter;
import tv.athena.util.RuntimeInfo;

/** The file-transfer service: a client's download command over its Messenger saves the file and answers with the path. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferProcessTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts a server of its own
     * with an empty queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Runs before each test body, so every service and FileTransferCenter built below sees the
        // application context.
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadCommandSavesTheFileAndRepliesWithItsPath() throws Exception {
        server.enqueue(new MockResponse().setBody("template-bytes"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        String url = server.url("/res/template.zip").toString();

        Bundle done = download(url, dir);

        File saved = new File(dir, "template.zip");
        // 1006 is the success code; bundle_respond1 echoes the requested url and
        // bundle_respond_msg carries the path the file was saved to.
        assertEquals(1006, done.getInt("bundle_respond3"));
        assertEquals(url, done.getString("bundle_respond1"));
        assertEquals(saved.getPath(), done.getString("bundle_respond_msg"));
        assertTrue(saved.exists());
        assertEquals("template-bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The first recorded request confirms the exact path that was fetched.
        assertEquals("/res/template.zip", server.takeRequest().getPath());
    }

    @Test
    public void serverErrorRepliesWithAnErrorAndSavesNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");

        String url = server.url("/res/missing.zip").toString();
        Bundle done = download(url, dir);

        // A 404 must end in the failure code 1007, still echoing the url, with no file left under
        // dir.
        assertEquals(1007, done.getInt("bundle_respond3"));
        assertEquals(url, done.getString("bundle_respond1"));
        assertFalse(new File(dir, "missing.zip").exists());
    }

    @Test
    public void resumeAnsweredWithTheWholeFileReplacesThePartOnDisk() throws Exception {
        // The server ignores the Range header and answers with the whole body.
        server.enqueue(new MockResponse().setBody("template-bytes"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        dir.mkdirs();
        // A 4-byte partial file, so the resumed request is expected to ask for bytes=4- and the
        // whole answer must replace it: the result is "template-bytes", not "temptemplate-bytes".
        Files.write(new File(dir, "resume.zip.tmp").toPath(), "temp".getBytes(StandardCharsets.UTF_8));

        Bundle done = download(server.url("/res/resume.zip").toString(), dir, true);

        assertEquals(1006, done.getInt("bundle_respond3"));
        assertEquals("bytes=4-", server.takeRequest().getHeader("Range"));
        assertEquals("template-bytes", new String(Files.readAllBytes(new File(dir, "resume.zip").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancellingAnUploadReportsItCancelled() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        String url = server.url("/upload").toString();
        List<Object> cancelled = new ArrayList<>();
        FileTransferCenter center = new FileTransferCenter(new SimpleCallback() {
            public void onStart() {}
            public void onFinish() {}
        }, (u, eventId, response) -> { if (eventId == 1004) cancelled.add(response); });
        ArrayList<Multipart> parts = new ArrayList<>(Collections.singletonList(new Multipart(clip.getPath(), null, null, null)));
        // The last UploadInfo argument is the priority, as the last test uses it.
        center.createTask(new TransferTask(url, 1001, 2002, null, new UploadInfo(url, parts, null, null, 0)));

        // Cancelled straight after creation, with no looper idling in between.
        center.cancelTask(url);

        assertEquals(Collections.singletonList(true), cancelled);
    }

    /** A server that answers 408 (request timeout) gets the upload again, file and all, and its answer is the result. */
    @Test
    public void uploadAnsweredWithRequestTimeoutIsSentAgainWithItsFile() throws Exception {
        // Two answers queued in order: the first try gets 408 and the retry gets "ok".
        server.enqueue(new MockResponse().setResponseCode(408));
        server.enqueue(new MockResponse().setBody("ok"));
        Robolectric.buildService(FileTransferProcess.class).create();
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        String url = server.url("/upload").toString();
        List<Object> done = new ArrayList<>();
        FileTransferCenter center = new FileTransferCenter(new SimpleCallback() {
            public void onStart() {}
            public void onFinish() {}
        }, (u, eventId, response) -> { if (eventId == 1006 || eventId == 1007) done.add(response); });
        ArrayList<Multipart> parts = new ArrayList<>(Collections.singletonList(new Multipart(clip.getPath(), null, null, null)));
        center.createTask(new TransferTask(url, 1001, 2002, null, new UploadInfo(url, parts, null, null, 0)));

        // Up to 250 rounds of 20 ms, about 5 seconds, idling the main looper so that posted
        // callbacks run.
        for (int i = 0; i < 250 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Collections.singletonList("ok"), done);
        // Discards the 408 attempt; the next request is the retry, whose body must still hold the
        // file's bytes.
        server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("clip"));
    }

    /** With five uploads running, a freed slot goes to a waiting upload of priority 1 before one of priority 2 queued ahead of it. */
    @Test
    public void aFreedUploadSlotGoesToTheHighPriorityUploadFirst() throws Exception {
        // No permits at first, so every dispatch blocks and its upload stays in flight until
        // released.
        Semaphore answers = new Semaphore(0);
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Recorded before blocking, so paths holds the order in which requests reached the
                // server.
                paths.add(request.getPath());
                answers.acquire();
                return new MockResponse().setBody("ok");
            }
        });
        Robolectric.buildService(FileTransferProcess.class).create();
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        FileTransferCenter center = new FileTransferCenter(new SimpleCallback() {
            public void onStart() {}
            public void onFinish() {}
        }, (u, eventId, response) -> {});
        // /a to /e take the five running slots; /medium (priority 2) is queued ahead of /high
        // (priority 1).
        for (String path : new String[] {"/a", "/b", "/c", "/d", "/e", "/medium", "/high"}) {
            String url = server.url(path).toString();
            ArrayList<Multipart> parts = new ArrayList<>(Collections.singletonList(new Multipart(clip.getPath(), null, null, null)));
            center.createTask(new TransferTask(url, 1001, 2002, null, new UploadInfo(url, parts, null, null, path.equals("/high") ? 1 : 2)));
        }

        // One permit answers one request, freeing exactly one slot.
        answers.release();
        // Waits up to about 5 seconds for the sixth request to arrive.
        for (int i = 0; i < 250 && paths.size() < 6; i++) {
            Thread.sleep(20);
        }
        // Seven requests in all, one already answered; 10 permits unblock the remaining six.
        answers.release(10);

        // Index 5 is the sixth request, the one that took the freed slot.
        assertEquals("/high", paths.get(5));
    }

    private Bundle download(String url, File dir) throws Exception {
        return download(url, dir, false);
    }

    /** Sends the download command as a client does over the service's Messenger; waits for the final answer. */
    private Bundle download(String url, File dir, boolean resume) throws Exception {
        // Each call builds a new service instance.
        FileTransferProcess process = Robolectric.buildService(FileTransferProcess.class).create().get();
        Messenger service = new Messenger(process.onBind(new Intent("tv.athena.filetransfer.impl.service.FileTransferProcess")));

        List<Bundle> replies = new ArrayList<>();
        // The client handler runs on the main looper, so replies only arrive while the polling
        // loop idles it.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        });
        Bundle command = new Bundle();
        // The file name is the url's last segment, e.g. ".../res/template.zip" gives
        // "template.zip", which the tests then look for under dir.
        command.putParcelable("download_info", new DownloadInfo(url, dir.getPath(), url.substring(url.lastIndexOf('/') + 1), resume, 0));
        Message message = Message.obtain(null, 2001);
        message.setData(command);
        // The service answers to this Messenger.
        message.replyTo = client;
        service.send(message);

        Bundle done = null;
        for (int i = 0; i < 250 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Scanning every reply each round lets a later 1006 or 1007 in the list replace an
            // earlier one.
            for (Bundle reply : new ArrayList<>(replies)) {
                if (reply.getInt("bundle_respond3") == 1006 || reply.getInt("bundle_respond3") == 1007) {
                    done = reply;
                }
            }
            Thread.sleep(20);
        }
        // Null if no final answer came within about 5 seconds, so the callers' getInt calls would
        // then throw NullPointerException.
        return done;
    }
}
