package tv.athena.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melreno.ApiPath;
import melreno.ParamToggle;
import tv.athena.http.api.IRequest;

/** Requests built from an API interface's annotations and arguments. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceImplTest {

    interface Api {
        @ApiPath(url = "files/a.mp4")
        IRequest<String> file(@ParamToggle String base);
    }

    @Test
    public void aBaseUrlArgumentIsJoinedWithTheMethodsPath() {
        Api api = new HttpServiceImpl().create(Api.class);

        assertEquals("https://cdn.example/files/a.mp4", api.file("https://cdn.example/").getUrl());
    }
}
