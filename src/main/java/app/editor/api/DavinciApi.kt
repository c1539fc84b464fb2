/*
 * Retrofit service for an editor asset catalog: one call for categories and two paged calls for
 * stickers and backgrounds, each returning a Call of a Result.
 */
package app.editor.api

import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.Query

interface DavinciApi {

    val categories: Call<Result<CategoryResult>>


    /**
     * cateType and page are sent as the type and page query parameters.
     */
    fun getStickers(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>

    fun getBackgrounds(@Query("type") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>
}
