/*
 * Wraps a function in a new, unstarted CoroutinesTask; callers configure it and call execute.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineScope

/**
 * Get the task from factory.
 */
class TaskFactory {
    companion object {
        fun <T> newTask(heavyFunction: (CoroutineScope) -> T): CoroutinesTask<T> {
            return CoroutinesTask(heavyFunction)
        }
    }
}
