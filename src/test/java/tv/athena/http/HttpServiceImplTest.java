/*
 * Checks the URL that HttpServiceImpl.create builds from Api's annotations: a @ParamToggle
 * argument acts as a base for a relative @ApiPath, and a @QueryKey argument joins a query the path
 * already has.
 */
package tv.athena.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melreno.ApiPath;
import melreno.ParamToggle;
import melreno.QueryKey;
import tv.athena.http.api.IRequest;

/** Requests built from an API interface's annotations and arguments. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceImplTest {

    interface Api {
        @ApiPath(url = "files/a.mp4")
        IRequest<String> file(@ParamToggle String base);

        @ApiPath(url = "https://api.example/list?page=2")
        IRequest<String> list(@QueryKey(key = "size") String size);
    }

    @Test
    public void aBaseUrlArgumentIsJoinedWithTheMethodsPath() {
        Api api = new HttpServiceImpl().create(Api.class);

        // The base ends in "/" and the path starts without one, so the join gives a single slash.
        assertEquals("https://cdn.example/files/a.mp4", api.file("https://cdn.example/").getUrl());
    }

    @Test
    public void queryParamsAreJoinedWithAnAmpersandToAQueryInThePath() {
        Api api = new HttpServiceImpl().create(Api.class);

        // The path already holds "?page=2", so size=10 must follow an "&", not a second "?".
        assertEquals("https://api.example/list?page=2&size=10", api.list("10").getUrl());
    }
}
