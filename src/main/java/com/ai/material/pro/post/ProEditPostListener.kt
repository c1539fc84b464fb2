package com.ai.material.pro.post

import com.ai.material.pro.post.bean.ProEditPostResult

/**
 * 高级编辑作品上传接口视频上传接口
 */
interface ProEditPostListener {
    /**
     * 高级编辑作品上传接口上传进度回调
     */
    fun onProEditPostProgress(progress:Float)

    /**
     * 高级编辑作品上传接口最终结果回调
     */
    fun onProEditPostResult(result:ProEditPostResult)

    /**
     * 物料作品上传进度回调
     */
    fun onMaterialPostProgress(progress: Float)
}
