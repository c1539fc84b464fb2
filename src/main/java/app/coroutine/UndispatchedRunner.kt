/*
 * Runs coroutine bodies on the calling thread until they first suspend, without dispatching them.
 * The runUndispatched pair hand the outcome to a completion continuation. The two scope helpers
 * instead complete their ScopeCoroutine and return the final value or COROUTINE_SUSPENDED, or
 * throw its cause. The suppression lets this code reach coroutine internals such as
 * makeCompletingOnce and uCont.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withCoroutineContext

/**
 * Starts the coroutine in the current thread until its first suspension point
 * 
 */
fun <T> (suspend () -> T).runUndispatched(
    completion: Continuation<T>
) {
    // The debug probe may return a wrapper, so the block runs with cont and cont, not completion,
    // is the one resumed.
    val cont = probeCoroutineCreated(completion)
    val result = runCatching {
        val context = completion.context
        // The completion's context and its thread-local elements are in place only while the block
        // runs synchronously.
        withCoroutineContext(context, null) {
            startCoroutineUninterceptedOrReturn(cont)
        }
    }.getOrElse {
        // A synchronous throw is delivered as a failure, and nothing else runs.
        cont.resumeWith(Result.failure(it))
        return
    }
    // A suspended block resumes cont itself when it finishes, so resuming it here as well would
    // complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        cont.resumeWith(result.let {
            Result.success(it as T)
        })
    }
}

// undispatched coroutine with receiver
fun <R, T> (suspend R.() -> T).runUndispatched(
    receiver: R, completion: Continuation<T>
) {
    val cont = probeCoroutineCreated(completion)
    val result = runCatching {
        val context = completion.context
        withCoroutineContext(context, null) {
            startCoroutineUninterceptedOrReturn(receiver, cont)
        }
    }.getOrElse {
        cont.resumeWith(Result.failure(it))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        cont.resumeWith(result.let {
            Result.success(it as T)
        })
    }
}

// starts the block in this scope coroutine until the first suspension point and returns its final state or COROUTINE_SUSPENDED
internal fun <T, R> ScopeCoroutine<in T>.startUndispatchedResult(
    receiver: R, block: suspend R.() -> T
): Any? {
    // The suspend lambda is called in its compiled form, which takes the continuation as an extra
    // argument; passing this makes the scope coroutine its completion.
    return try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A throw becomes an exceptional result, so it follows the same completion path as a
        // normal return.
        CompletedExceptionally(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else makeCompletingOnce(result).let { state ->
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else {
                // COMPLETING_WAITING_CHILDREN, meaning children are still active, is reported as
                // suspension. A finished exceptional state is thrown, with its stack trace rebuilt
                // from uCont when recovery is on.
                if (state is CompletedExceptionally) {
                    val cause = state.cause
                    throw when {
                        RECOVER_STACK_TRACES -> {
                            when (val cont = uCont) {
                                is CoroutineStackFrame -> recoverFromStackFrame(cause, cont)
                                else -> cause
                            }
                        }
                        else -> cause
                    }
                } else state.unboxState()
            }
        }
    }
}

// like startUndispatchedResult, but a timeout of this coroutine itself only rethrows the block's own failure
internal fun <T, R> ScopeCoroutine<in T>.startUndispatchedResultWithTimeout(
    receiver: R, block: suspend R.() -> T
) : Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return if (result !== COROUTINE_SUSPENDED) {
        makeCompletingOnce(result).let { state ->
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED else {
                if (state is CompletedExceptionally) {
                    val cause = state.cause
                    // Only a timeout raised for this coroutine gets special handling; any other
                    // cause is thrown below.
                    if (cause is TimeoutCancellationException && cause.coroutine === this) {
                        // When the block itself threw, its own exception is thrown in place of the
                        // timeout.
                        if (result is CompletedExceptionally) {
                            val resultCause = result.cause
                            throw when {
                                RECOVER_STACK_TRACES -> {
                                    when (val cont = uCont) {
                                        is CoroutineStackFrame -> recoverFromStackFrame(resultCause, cont)
                                        else -> resultCause
                                    }
                                }
                                else -> resultCause
                            }
                        }
                        // Example: the timeout fired but the block returned 5 synchronously, so
                        // result is 5 and 5 is returned as it is, without unboxState.
                        result
                    } else {
                        throw when {
                            RECOVER_STACK_TRACES -> {
                                when (val cont = uCont) {
                                    is CoroutineStackFrame -> recoverFromStackFrame(cause, cont)
                                    else -> cause
                                }
                            }
                            else -> cause
                        }
                    }
                } else state.unboxState()
            }
        }
    } else {
        COROUTINE_SUSPENDED
    }
}
