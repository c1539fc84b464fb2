/*
 * Declares two Retrofit GET calls that each return a GoodsResponse as an RxJava Single. One
 * fetches goods info with no parameters, and the other fetches a config, sending type and id as
 * URL query values.
 */
package com.ai.fly.pay.inapp;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoodsApi {

    @GET("/index.php?r=vfly/getGpGoodsInfo")
    Single<GoodsResponse> getGoodsInfo();

    @GET("/index.php?r=vfly/getGpConfById")
    Single<GoodsResponse> getGoodsConfById(@Query("type") int type, @Query("id") int id);
}
