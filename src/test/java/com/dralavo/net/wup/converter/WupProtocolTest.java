/*
 * Checks the app's WUP call path against a MockWebServer: a Retrofit service built with
 * WupConverterFactory encodes each call into a UniPacket that carries the servant name, the
 * function name and the request struct under "tReq". It decodes a reply whose empty key holds the
 * return code and whose "tRsp" key holds the response struct. setUp points the service at a
 * freshly started server before each test, and tearDown shuts that server down. The second test
 * calls WupResponseBodyConverter directly on a packet that has no struct.
 */
package com.dralavo.net.wup.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.biz.main.VflyWupService_Internal;
import com.duowan.jce.wup.UniPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** The WUP (Tars/JCE) RPC that the app speaks with its servers, through its own Retrofit converters. */
@RunWith(RobolectricTestRunner.class)
public class WupProtocolTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server with an empty
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private VflyWupService_Internal service;

    @Before
    public void setUp() throws Exception {
        server.start();
        // "vfui" is the servant name the first test expects to find in the decoded request packet.
        service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(WupConverterFactory.create("vfui", null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(VflyWupService_Internal.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestCarriesServantFunctionAndStructAndAnswerIsDecoded() throws Exception {
        // The queued body is the version-3 packet built by answer, with return code 0 and country
        // "BR", so the converter has a real encoded reply to decode.
        server.enqueue(new MockResponse().setBody(new Buffer().write(answer(0, new LaunchRsp("BR")))));
        UserId id = new UserId();
        id.lUid = 42L;
        id.sGuid = "guid-1";

        LaunchRsp rsp = service.doLaunch(new LaunchReq(id, "imsi")).blockingFirst();

        assertEquals("BR", rsp.sCountry);
        RecordedRequest request = server.takeRequest();
        UniPacket sent = new UniPacket();
        // The decoding packet uses the same UTF-8 encoding as the encoder, so the strings "guid-1"
        // and "imsi" come back equal.
        sent.setEncodeName("UTF-8");
        sent.decode(request.getBody().readByteArray());
        assertEquals("vfui", sent.getServantName());
        assertEquals("doLaunch", sent.getFuncName());
        // Reading under "tReq" shows that the converter stores the request struct under that key.
        LaunchReq req = sent.getByClass("tReq", new LaunchReq());
        assertEquals(42L, req.tId.lUid);
        assertEquals("guid-1", req.tId.sGuid);
        assertEquals("imsi", req.sIMSI);
    }

    @Test
    public void missingResponseStructGivesNullInResult() throws Exception {
        UniPacket packet = new UniPacket();
        packet.useVersion3();
        packet.setEncodeName("UTF-8");
        // Only the return code -5 is stored, under the empty key, with no "tRsp" entry, so
        // parseReturnCode must give -5 and parseStruct must give null.
        packet.put("", -5);
        WupResponseBodyConverter<Object> converter = new WupResponseBodyConverter<>(null);
        assertEquals(Integer.valueOf(-5), converter.parseReturnCode(decoded(packet.encode())));
        // The packet is encoded again and decoded into a fresh UniPacket, so this parse does not
        // share state with the one on the line above.
        assertNull(converter.parseStruct(decoded(packet.encode()), "tRsp", (Class) LaunchRsp.class));
    }

    /**
     * Builds a reply the way the converter reads it: the empty key holds the return code and
     * "tRsp" holds the struct, and the servant and function names match the request.
     */
    private static byte[] answer(int code, LaunchRsp rsp) {
        UniPacket packet = new UniPacket();
        packet.useVersion3();
        packet.setEncodeName("UTF-8");
        packet.setServantName("vfui");
        packet.setFuncName("doLaunch");
        packet.put("", code);
        packet.put("tRsp", rsp);
        return packet.encode();
    }

    /**
     * Both tests decode through this helper, which sets UTF-8 before decode so the string fields
     * read back as written.
     */
    private static UniPacket decoded(byte[] bytes) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.decode(bytes);
        return packet;
    }
}
