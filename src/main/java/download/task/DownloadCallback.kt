package download.task

/**
 * 下载回调抽象接口
 */
interface DownloadCallback<T> {

    /**
     * 下载任务开始下载
     * @param tag 调用方标记
     * @param task 下载任务(具体由子类型来定)
     */
    fun onStart(tag: Any?, task: T?)

    /**
     * 下载进度更新
     * @param tag 调用方标记(null 表示为没标记)
     * @param task 下载任务(具体由子类型来定)
     * @param progress 下载进度[范围为0-1]
     */
    fun onLoading(tag: Any?, task: T?, progress: Float)

    /**
     * 下载失败
     * @param tag 调用方标记
     * @param task 下载任务(具体由子类型来定)
     * @param error 下载失败异常
     */
    fun onFailure(tag: Any?, task: T?, error: Throwable?)

    /**
     * 下载成功
     * @param tag 调用方标记(null 表示为没标记)
     * @param task 下载任务(具体由子类型来定)
     */
    fun onSuccess(tag: Any?, task: T?)
}
