/*
 * Receives a request's outcome: onResponse gets the IResponse and may throw IOException, while
 * onFailure gets the request and a nullable error.
 */
package tv.athena.http.api.callback

import java.io.IOException
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

/**
 * Description: 请求回调
 */
interface ICallback<T> {

    @Throws(IOException::class)
    fun onResponse(response: IResponse<T>)

    fun onFailure(request: IRequest<T>, e: Throwable?)
}
