/*
 * Calls the home list and launch endpoints straight through their Retrofit interfaces against
 * StandInServer, with no UI involved. retrofit() gives a RetrofitEx builder with a plain
 * OkHttpClient and the RxJava2 call adapter. Each test adds its own converter and host: Gson for
 * the JSON list API, WupConverterFactory for the WUP service. The paging test reads page 1 for the
 * totals and then walks every page. The launch test checks the country the client sent comes back
 * upper-cased.
 */
package com.ai.fly.material.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.biz.main.VflyWupService_Internal;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.net.wup.converter.WupConverterFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import retrofit2.RetrofitEx;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The home tab's start and template list against the servers' stand-in (stubs/server), reached at the
 * app's own hosts over https as CommonServiceImpl builds its PHP and WUP Retrofits.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHomeListPagingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /**
     * No converter is added here, because the two services need different ones and each caller
     * adds its own.
     */
    private static RetrofitEx.Builder retrofit(String baseUrl) {
        return new RetrofitEx.Builder()
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
    }

    @Test
    public void homeListPagesThroughAllTemplatesOnce() {
        MaterialHomeServiceImpl.MaterialHomeApi api = retrofit("https://server.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(MaterialHomeServiceImpl.MaterialHomeApi.class);

        // This call only supplies totalPageCount and totalCount. Page 1 is fetched again inside
        // the loop and checked like the rest.
        GetMaterialListRsp first = api.getMaterialList(1, 10, null, null).blockingGet();
        Set<String> ids = new HashSet<>();
        // Pages are numbered from 1 and the loop includes the last one, totalPageCount.
        for (int page = 1; page <= first.data.totalPageCount; page++) {
            GetMaterialListRsp rsp = api.getMaterialList(page, 10, null, null).blockingGet();
            assertEquals(0, rsp.code);
            assertEquals(page, rsp.data.page);
            assertTrue(rsp.data.list.size() <= 10);
            for (MaterialItem item : rsp.data.list) {
                // HashSet.add returns false for an id already seen, so a template served on two
                // pages fails here, with its name as the message. Together with the count check
                // after the loop, this means each template comes back exactly once.
                assertTrue(item.biName, ids.add(item.biId));
                assertTrue(item.biImg.startsWith("http://cdn.example/"));
            }
        }
        assertEquals(first.data.totalCount, ids.size());
        // More than one page is required so the loop really crosses a page boundary.
        assertTrue(first.data.totalPageCount > 1);
        // Asking for one page past the last gives an empty list rather than an error.
        assertTrue(api.getMaterialList(first.data.totalPageCount + 1, 10, null, null).blockingGet().data.list.isEmpty());

        // Passing "festival" and "christmas" in place of the two nulls must narrow the result to a
        // non-empty part of the full list.
        GetMaterialListRsp festival = api.getMaterialList(1, 10, "festival", "christmas").blockingGet();
        assertTrue(festival.data.totalCount > 0 && festival.data.totalCount < first.data.totalCount);
    }

    @Test
    public void launchAnswersTheCountryTheClientSends() {
        VflyWupService_Internal wup = retrofit("https://server2.example")
                .addConverterFactory(WupConverterFactory.create("vfui", null)).build().create(VflyWupService_Internal.class);
        UserId id = new UserId();
        id.sGuid = "guid-1";
        id.sCountry = "br";

        // blockingFirst waits for the first answer the service emits.
        LaunchRsp rsp = wup.doLaunch(new LaunchReq(id, "")).blockingFirst();

        // The client sent "br", and the answer must carry it upper-cased as "BR".
        assertEquals("BR", rsp.sCountry);
    }
}
