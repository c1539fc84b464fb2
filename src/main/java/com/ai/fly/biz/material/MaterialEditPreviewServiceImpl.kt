/*
 * Registers as the MaterialEditPreviewService implementation and fetches one category's material
 * list page from the PHP server; starting a preview does nothing here. Requests go through a
 * retrofit interface created on first use.
 */
package com.ai.fly.biz.material

import android.content.Context
import com.ai.fly.base.bean.GetFullCateMaterialListRsp
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.material.edit.MaterialEditPreviewService
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = MaterialEditPreviewService::class)
class MaterialEditPreviewServiceImpl : ServiceRepository(), MaterialEditPreviewService {
    override fun startMaterialPreview(context: Context?, materialId: String?) {
    }

    override fun getMaterialPreviewList(
        fullCate: String?,
        id: Int?,
        page: Int,
        num: Int
    ): Observable<GetFullCateMaterialListRsp>? {
        // The Observable comes straight from the retrofit interface; no scheduler or error
        // handling is added here.
        return previewService.getMaterialPreviewList(fullCate,id,page,num)
    }

    interface MaterialPreviewApi{
        /**
         * Retrofit leaves out a query parameter whose value is null, so a null fullCate or id is
         * simply not sent.
         */
        @GET("/index.php?r=vfly/getFullCateMaterialList")
        fun getMaterialPreviewList(
            @Query("full_cate") fullCate: String?,
            @Query("id") id: Int?,
            @Query("page") page: Int,
            @Query("num") num: Int
        ): Observable<GetFullCateMaterialListRsp>?
    }

    /**
     * Created on first request from the PHP-type retrofit supplied by ServiceRepository.
     */
    private val previewService: MaterialPreviewApi by lazy {
        getRetrofit(ServerApiType.PHP).create(MaterialPreviewApi::class.java)
    }
}
