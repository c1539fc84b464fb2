package com.ai.material.pro.post

import io.reactivex.functions.Consumer
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.pro.post.bean.ProMaterialUploadResult
import io.reactivex.Observable
import tv.athena.annotation.ProguardKeepClass

/**
 * 高级编辑作品上传接口
 */
@ProguardKeepClass
interface ProEditPostService {

    /**
     * 上传高级编辑作品，progressListener 回调上传进度
     */
    fun uploadProEditMaterial(
        postParam: ProMaterialPostParam,
        progressListener: Consumer<Float>?
    ): Observable<ProMaterialUploadResult>?
}
