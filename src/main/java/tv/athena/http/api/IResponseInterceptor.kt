/*
 * Receives a request with its nullable response, a cost value and a nullable error; may throw
 * IOException.
 */
package tv.athena.http.api

import java.io.IOException

interface IResponseInterceptor {

    @Throws(IOException::class)
    fun onResponse(request: IRequest<*>,
                   response: IResponse<*>?,
                   cost: Long,
                   e: Throwable?)
}
