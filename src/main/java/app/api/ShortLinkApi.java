/*
 * Retrofit service whose single GET call sends type and af_dp as query parameters and emits one
 * ShortLinkResponse through an RxJava Single.
 */
package app.api;

import io.reactivex.Single;

import share.link.ShortLinkResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShortLinkApi {

	@GET("/index.php?r=web/createShortLink")
	Single<ShortLinkResponse> getShortLink(@Query("type") int type, @Query("af_dp") String dp);

}
