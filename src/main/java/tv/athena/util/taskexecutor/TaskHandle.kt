package tv.athena.util.taskexecutor

import kotlinx.coroutines.Job

/**
 * The Task handle.
 *
 *
 * Cancel the job linked with the handle
 *
 * @param job A coroutine job
 */
class TaskHandle(
    /**
     * coroutine task
     */
    var job: Job? = null
) {

    /**
     * Cancel the coroutine task linked
     */
    fun cancel() {
        // Does nothing when job is null.
        job?.cancel()
    }
}
