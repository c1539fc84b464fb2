package net.http

import task.TransferTask

/**
 * Creates, pauses, resumes, cancels and removes transfer tasks, each known by its URL.
 */
interface TransferCenter {
    fun createTask(task: TransferTask)

    fun pauseTask(url: String)

    fun resumeTask(url: String)

    fun cancelTask(url: String)

    fun removeTask(url: String, deleteFile: Boolean)
}
