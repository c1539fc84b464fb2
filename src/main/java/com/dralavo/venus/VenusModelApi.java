package com.dralavo.venus;

import io.reactivex.Single;

import com.dralavo.venus.bean.VenusModelResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service that requests the model list for one venus_version and emits the parsed
 * response as an RxJava Single.
 */
public interface VenusModelApi {
    @GET("/index.php?r=umake/getVenusModelList")
    Single<VenusModelResponse> fetchVenusModelList(@Query("venus_version") String venusVersion);
}
