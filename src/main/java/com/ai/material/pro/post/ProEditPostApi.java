/*
 * Declares a Retrofit endpoint that posts form-encoded string fields to a PHP route and emits the
 * server's basic response as an RxJava Observable.
 */
package com.ai.material.pro.post;

import com.ai.fly.base.bean.BasicRestResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProEditPostApi {

    @POST("/index.php?r=umake/logUserMakeSkyMedia")
    @FormUrlEncoded
    Observable<BasicRestResponse> postUserMakeEffect(@FieldMap Map<String, String> params);
}
