/*
 * A MockWebServer is started and the RequestManager singleton is initialised before each test;
 * afterwards the manager is deinitialised, then the server shut down. The test posts a param with
 * a plain value and an array value and compares the form body the server recorded.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The HTTP request queue's form post: every parameter reaches the server in the body. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "http");
    }

    @After
    public void tearDown() throws Exception {
        RequestManager.instance().deInit();
        server.shutdown();
    }

    @Test
    public void postSendsEveryValueOfAnArrayParam() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        DefaultRequestParam param = new DefaultRequestParam();
        param.put("name", "clip");
        // The array value goes into the separate array map, with two values in list order.
        param.getUrlParamsWithArray().put("ids", Arrays.asList("3", "5"));

        // The parser returns the data unchanged; test() subscribes, which is what sends the
        // request.
        RequestManager.instance().post(server.url("/tags").toString(), param, data -> data).test();

        // Waits up to 10 s and returns null if nothing arrives, which assertNotNull turns into a
        // clear failure.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        // Each array value becomes its own "ids=" pair, in list order, after the plain "name"
        // pair.
        assertEquals("name=clip&ids=3&ids=5", request.getBody().readUtf8());
    }
}
