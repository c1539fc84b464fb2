/*
 * DavinciApi implementation that forwards each call to a Retrofit proxy of the nested service
 * interface, built from the shared RetrofitClient. Every method returns an unexecuted Call, so the
 * caller decides whether to execute it synchronously or enqueue it.
 */
package com.dralavo.davinci

import app.editor.api.DavinciApi
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class RetrofitDavinciService : DavinciApi {

    /**
     * Declared as a getter, so each read creates a fresh Call, and a Retrofit Call can run only
     * once.
     */
    override val categories: Call<Result<CategoryResult>>
        get() = api.getCategories()

    override fun getBackgrounds(cateType: String, page: Int): Call<Result<BgResult>> {
        return api.getBackgrounds(cateType, page)
    }

    override fun getStickers(cateType: String, page: Int): Call<Result<StickerResult>> {
        return api.getStickers(cateType, page)
    }

    interface TheService {
        @GET("commom/apiCustom.php?funcName=getCustomCate")
        fun getCategories(): Call<Result<CategoryResult>>

        /**
         * The fixed funcName and num parameters from the path are sent on every request, alongside
         * the type and page query values.
         */
        @GET("commom/apiCustom.php?funcName=getCustomPicByType&num=20")
        fun getBackgrounds(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>

        @GET("commom/apiCustom.php?funcName=getStickerByType&num=20")
        fun getStickers(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>
    }

    /**
     * Creating this proxy at construction also triggers RetrofitClient's init, so the option has
     * to be configured first for isDebug to take effect.
     */
    private val api: TheService = RetrofitClient.retrofit.create(TheService::class.java)
}
