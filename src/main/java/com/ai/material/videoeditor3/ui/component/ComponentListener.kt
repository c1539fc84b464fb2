package com.ai.material.videoeditor3.ui.component

import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.VideoEditException

/**
 * 组件事件监听器
 */
interface ComponentListener {

    /**
     * 全部组件完成自定义处理
     */
    fun onComplete()

    /**
     * 成功
     */
    fun onSuccess(
            component: BaseInputComponent<*>,
            handler: ComponentStage<*>,
            modificationCollector: ModificationCollector
    )

    /**
     * 失败
     */
    fun onError(
            component: BaseInputComponent<*>,
            videoEditException: VideoEditException,
            retryCallback: RetryCallback?
    )

    /**
     * 任务是否已被取消
     */
    fun isCanceled(): Boolean

    /**
     * 任务被取消
     */
    fun onCancel()

    /**
     * 进度
     */
    fun onProgress(percent: Int)
}
