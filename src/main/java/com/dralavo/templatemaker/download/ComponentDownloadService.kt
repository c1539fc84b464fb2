/*
 * Declares the download service that the view model resolves through Axis. startTask takes a list
 * of tasks and a list callback and returns a String id; cancel and isDownloading later take that
 * id. register and unRegister manage per-task callbacks, and the default save root path can be
 * read or set.
 */
package com.dralavo.templatemaker.download

import download.task.DownloadCallback
import download.task.DownloadTask
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
interface ComponentDownloadService {
    fun cancel(taskId: String)

    /**
     * 取消所有任务
     */
    fun cancelAllTask()

    /**
     * 创建文件路径
     */
    fun createPath(id: Long, path: String, fix: String): String

    /**
     * 获取默认保存跟路径
     */
    fun getDefaultSaveRootPath(): String?

    /**
     * 是否下载中
     * @param taskId String
     * @return Boolean
     */
    fun isDownloading(taskId: String): Boolean

    fun register(downloadCallback: DownloadCallback<DownloadTask<*>>)

    fun setDefaultSaveRootPath(path: String?)

    fun startTask(downloadTasks: List<DownloadTask<*>>, downloadCallback: DownloadCallback<List<DownloadTask<*>>>): String

    fun startTask(downloadTask: DownloadTask<*>): String

    fun unRegister(downloadCallback: DownloadCallback<DownloadTask<*>>)
}
