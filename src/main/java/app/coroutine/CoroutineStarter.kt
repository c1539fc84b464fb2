/*
 * Helpers that start coroutines through their dispatcher in cancellable mode. If starting throws,
 * they resume a continuation with the failure and then rethrow it, so the error both ends that
 * continuation and reaches the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes the continuation with the failure and rethrows it
 *
 */

public fun resumeWithException(continuation: Continuation<*>,e: Throwable) {
    continuation.resumeWith(Result.failure(e))
    // Rethrown after resuming, so callers of the start helpers see the exception too.
    throw e
}

/**
 * Start unit coroutine caught in the Cancellable manner
 *
 */
public fun startUnitCoroutine(
    completion: Continuation<Unit>,
    handlerCont : Continuation<*>
) {
    // A failure while intercepting or resuming goes to handlerCont, not to completion.
    runCatching {
        // Intercepting wraps completion so that its dispatcher decides where it runs.
        val cor = completion.intercepted()
        cor.resumeCancellableWith(Result.success(Unit))

    }.onFailure { resumeWithException(handlerCont, it) }
}

@InternalCoroutinesApi
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    runCatching {
        createCoroutineUnintercepted(completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    }.onFailure {
        resumeWithException(completion, it)
    }
}

// Starts the coroutine with a receiver in the Cancellable manner
public fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    runCatching {
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    }.onFailure {
        resumeWithException(completion, it)
    }
}
