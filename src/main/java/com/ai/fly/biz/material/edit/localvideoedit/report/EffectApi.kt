/*
 * Declares the Retrofit endpoints for the pro editor: effect categories, a page of effects in one
 * category, and font lookups by name. ProEditorServerApiImpl runs each call synchronously and
 * turns the result into a FetchResult.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import com.ai.fly.base.bean.GetFontByNameResult
import com.ai.fly.base.bean.RestResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface EffectApi {
    @GET("/index.php?r=umake/getProEditCate")
    fun fetchAllEffectCategory(
    ): Call<GetEffectCategoryRsp>

    /**
     * page and num go out as query parameters for paging. A null type is left out of the URL by
     * Retrofit.
     */
    @GET("/index.php?r=umake/ProEditEffectsByCate")
    fun fetchEffectListByCategory(
        @Query("type") type: String?,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Call<EffectItemListRsp>

    @GET("/index.php?r=vfly/getFontByName")
    fun getFontByNamesList(
        @Query("font_names") fontNamesStr:String?
    ): Call<RestResponse<MutableList<GetFontByNameResult>>>
}
