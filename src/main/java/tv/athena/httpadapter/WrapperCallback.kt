/*
 * Bridges ICallback to an HttpWrapper's lambdas; wrapper and request must be assigned before any
 * callback, or the lateinit access throws.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class WrapperCallback : ICallback<Any> {

    lateinit var wrapper: HttpWrapper<Any>

    lateinit var request: IRequest<Any>

    override fun onResponse(response: IResponse<Any>) {
        val result = response.getResult()
        // A null result counts as failure, so status 204 with no body gives "statusCode :204
        // result is null".
        if (result != null) {
            wrapper.successCallback(result)
        } else {
            wrapper.failCallback(
                request,
                Exception("statusCode :${response.getStatusCode()} result is null")
            )
        }
    }

    override fun onFailure(request: IRequest<Any>, e: Throwable?) {
        // A null error is replaced so failCallback always receives a non-null Throwable.
        wrapper.failCallback(request, e ?: Exception("http request error "))
    }
}
