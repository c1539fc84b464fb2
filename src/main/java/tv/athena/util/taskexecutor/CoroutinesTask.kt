package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A Task by coroutine implement constructor.
 *
 * Error handle order: [onError] if set > [mainContext] throw up the exception.
 *
 * @param mHeavyFunction function that need to execute in coroutines.
 */
class CoroutinesTask<T> (private val mHeavyFunction: (CoroutineScope) -> T) {
    private var onError: ((Throwable) -> Unit)? = null
    private var onResponse: ((T) -> Unit)? = null

    /**
     * errorContext stays on the main dispatcher; responseContext too unless setResponseContext
     * moves it.
     */
    private var errorContext: CoroutineContext = mainContext
    private var responseContext: CoroutineContext = mainContext
    private var workContext: CoroutineContext = Dispatchers.Default

    /**
     * Set the [onError] callback.
     */
    fun setOnError(onError: (Throwable) -> Unit): CoroutinesTask<T> {
        this.onError = onError
        return this
    }

    /**
     * Set the [onResponse] callback.
     */
    fun setOnResponse(onResponse: (T) -> Unit): CoroutinesTask<T> {
        this.onResponse = onResponse
        return this
    }

    /**
     * Execute the task
     */
    fun execute(): TaskHandle {
        // Runs with no wait, but still on workContext and asynchronously.
        return executeWithDelay(0)
    }

    /**
     * Execute the task with time delayed
     */
    fun executeWithDelay(time: Long): TaskHandle {
        // Stays null only if launch itself throws, and the handle then cancels nothing.
        var job: Job? = null
        try {
            job = GlobalScope.launch(workContext) {
                // A job cancelled before it starts skips the delay and the work entirely.
                if (isActive) {
                    // With time 0 this returns at once; cancelling during the wait throws inside
                    // delay and runs neither callback.
                    delay(time)
                    try {
                        // The coroutine scope is passed in so long work can check isActive itself.
                        val res = mHeavyFunction(this)
                        onResponse?.let {
                            // Child launches tie delivery to this job, so cancelling the handle
                            // can also stop a pending response or error delivery.
                            launch(responseContext) {
                                it(res)
                            }
                        }
                    } catch (exception: Exception) {
                        // Catch up the error, make sure the coroutine process can continue.
                        onError?.let {
                            launch(errorContext) {
                                it(exception)
                            }
                        } ?: launch(mainContext) {
                            throw exception
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Catch up the error, make sure the coroutine process can continue.
            onError?.let {
                GlobalScope.launch(errorContext) {
                    it(exception)
                }
            } ?: GlobalScope.launch(mainContext) {
                throw exception
            }
        }
        return TaskHandle(job)
    }

    /**
     * Set the workContext of the task.
     *
     * Default is [defaultContext].
     */
    fun setWorkContext(contextType: CoroutineContext): CoroutinesTask<T> {
        this.workContext = contextType
        return this
    }

    /**
     * Set the context [onResponse] runs in. Default is [mainContext].
     */
    fun setResponseContext(contextType: CoroutineContext): CoroutinesTask<T> {
        this.responseContext = contextType
        return this
    }

    companion object {
        @JvmField
        val mainContext: CoroutineContext = Dispatchers.Main
        @JvmField
        val defaultContext: CoroutineContext = Dispatchers.Default
    }
}
