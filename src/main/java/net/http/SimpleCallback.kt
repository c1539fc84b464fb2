package net.http

/**
 * Told when a transfer task is first added and when a task is finished and removed.
 */
interface SimpleCallback {
    fun onStart()

    fun onFinish()
}
