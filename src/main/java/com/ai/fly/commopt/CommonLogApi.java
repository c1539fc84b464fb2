/*
 * Declares a Retrofit call that form-encodes a map of fields, posts it to the commonLog route and
 * emits a BasicRestResponse.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.bean.BasicRestResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonLogApi {

    @FormUrlEncoded
    @POST("/index.php?r=index/commonLog")
    Observable<BasicRestResponse> reportLog(@FieldMap Map<String, String> params);

}
