/*
 * Declares a kept service interface: start a material preview from a context and id, and request
 * one page of preview materials as an RxJava Observable.
 */
package com.ai.fly.material.edit

import android.content.Context

import androidx.annotation.Keep

import com.ai.fly.base.bean.GetFullCateMaterialListRsp

import io.reactivex.Observable

@Keep
interface MaterialEditPreviewService {

    fun startMaterialPreview(context: Context?, materialId: String?)

    fun getMaterialPreviewList(categoryId: String?, type: Int?, page: Int, pageSize: Int): Observable<GetFullCateMaterialListRsp>?

}
