/*
 * Contract for submitting a custom template or a background video; each method may return null
 * instead of an Observable and takes an optional callback, a Float consumer for the video.
 */
package com.dralavo.templatemaker.post

import io.reactivex.functions.Consumer
import app.bgvideo.BgVideoPostParam
import app.response.BgVideoResponse
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import io.reactivex.Observable
import tv.athena.annotation.ProguardKeepClass

/**
 * 自定义提交服务透传
 *
 */
@ProguardKeepClass
interface CustomTmpPostService {

    fun postCustomTmp(param: CustomTmpPostParam, callback: PostCallback?): Observable<CustomTmpPostResult>?

    fun postBgVideo(param: BgVideoPostParam, callback: Consumer<Float>?): Observable<BgVideoResponse>?
}
