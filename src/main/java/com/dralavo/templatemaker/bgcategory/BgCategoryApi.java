/*
 * Declares Retrofit calls for background videos: a paged list fetch by type, and two form-encoded
 * posts that log a user's effect making and background video choice.
 */
package com.dralavo.templatemaker.bgcategory;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import app.response.BgVideoResponse;
import app.response.MomentIdResponse;
import app.response.TmpBgVideoListResponse;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BgCategoryApi {
    /**
     * Every entry of params becomes one form field.
     */
    @FormUrlEncoded
    @POST("/index.php?r=umake/logUserMakeEffect")
    Observable<MomentIdResponse> postUserMakeEffect(@FieldMap Map<String, String> params);

    /**
     * type, page and num go into the query string as given, and the result arrives once, as a
     * Single.
     */
    @GET("/index.php?r=umake/getBgVideoListByCate")
    Single<TmpBgVideoListResponse> fetchBgVideoList(@Query("type") String type, @Query("page") int page, @Query("num") int num);


    @FormUrlEncoded
    @POST("/index.php?r=umake/logUserBgVideo")
    Observable<BgVideoResponse> logUserBgVideo(@FieldMap Map<String, String> params);
}
