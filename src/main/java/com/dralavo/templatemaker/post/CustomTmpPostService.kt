package com.dralavo.templatemaker.post

import callback.OnResult
import app.bgvideo.BgVideoPostParam
import app.response.BgVideoResponse
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import io.reactivex.z_2
import tv.athena.annotation.ProguardKeepClass

/**
 * 自定义提交服务透传
 *
 */
@ProguardKeepClass
interface CustomTmpPostService {

    /**
     * Returns null when no stream is available, and the callback may be null.
     */
    fun postCustomTmp(param: CustomTmpPostParam, callback: PostCallback?): z_2<CustomTmpPostResult>?

    fun postBgVideo(param: BgVideoPostParam, callback: OnResult<Float>?): z_2<BgVideoResponse>?
}
