/*
 * Implements DavinciApi by handing each call to a Retrofit interface created from the shared
 * VflyRetrofitHolder instance. Each method returns the Call unexecuted, so the caller decides
 * whether to run it synchronously or enqueue it.
 */
package com.velrolin.imageeditor

import app.editor.api.DavinciApi
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class ImageEditorApiImpl : DavinciApi {

    /**
     * Built once per instance, and the first use also triggers VflyRetrofitHolder's init.
     */
    private val api = VflyRetrofitHolder.vflyRetrofit.create(ImageEditorApi::class.java)

    /**
     * A custom getter, so each read makes a fresh Call; a Retrofit Call can be executed only once.
     */
    override val categories: Call<Result<CategoryResult>>
        get() = api.fetchCategories()

    override fun getBackgrounds(cateType: String, page: Int): Call<Result<BgResult>> =
        api.fetchBackgrounds(cateType, page)

    override fun getStickers(cateType: String, page: Int): Call<Result<StickerResult>> =
        api.fetchStickers(cateType, page)

    interface ImageEditorApi {

        @GET("index.php?r=umake/getUmakePicCates")
        fun fetchCategories(): Call<Result<CategoryResult>>

        // num=20 and data_type are fixed in the path string, while type and page are appended as
        // query parameters. For example, cateType "3" and page 2 add type=3&page=2.
        @GET("index.php?r=umake/UmakePicSource&data_type=bg_pic&num=20")
        fun fetchBackgrounds(
            @Query("type") cate_type: String,
            @Query("page") page: Int
        ): Call<Result<BgResult>>

        @GET("index.php?r=umake/UmakePicSource&data_type=sticker&num=20")
        fun fetchStickers(
            @Query("type") cate_type: String,
            @Query("page") page: Int
        ): Call<Result<StickerResult>>

    }

}
