/*
 * Callback contract for loading Venus models. The listener names the model types to load, then
 * receives per-type progress, success with file paths, or failure details.
 */
package com.dralavo.venus

import com.dralavo.venus.bean.VenusFailMsg

interface VenusLoadListener {
    /**
     * 模型加载成功
     */
    fun onSingleVenusSuccess(type: String, filePath: Array<String>?)

    /**
     * 模型加载失败
     */
    fun onSingleVenusFail(type: String, e: Throwable?, failMsg: VenusFailMsg?)

    fun onSingleVenusLoading(type: String, progress: Float)

    /**
     * 指定需要加载哪些模型，准备加载列表；
     */
    fun validModelTypeList(): Array<String>?
}
