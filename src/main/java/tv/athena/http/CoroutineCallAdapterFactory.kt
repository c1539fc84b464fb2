package tv.athena.http

import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.TypeUtils

/**
 * Lets a service method return Deferred<T>: the request is enqueued at once and the Deferred
 * completes with the parsed result, or with the failure. Cancelling the Deferred cancels the
 * request. Other return types are left to the next factory.
 */
internal class CoroutineCallAdapterFactory private constructor() : RequestAdapter.Factory() {

    override fun create(
        type: Type,
        annotations: Array<Annotation>,
        service: IHttpService
    ): RequestAdapter<*, *>? {
        if (TypeUtils.getRawType(type) != Deferred::class.java) {
            return null
        }
        return DeferredRequestAdapter<Any>()
    }

    private class DeferredRequestAdapter<T> : RequestAdapter<T, Deferred<T?>> {
        override fun adapt(request: IRequest<T>): Deferred<T?> {
            val deferred = CompletableDeferred<T?>()
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }
            request.enqueue(object : ICallback<T> {
                override fun onResponse(response: IResponse<T>) {
                    deferred.complete(response.getResult())
                }

                override fun onFailure(request: IRequest<T>, e: Throwable?) {
                    deferred.completeExceptionally(e ?: Exception("http request error"))
                }
            })
            return deferred
        }
    }

    companion object {
        @JvmStatic
        fun create(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()
    }
}
