/*
 * Interceptor given any IRequest; returns a Boolean and may throw IOException.
 */
package tv.athena.http.api

import java.io.IOException

interface IRequestInterceptor {

    @Throws(IOException::class)
    fun intercept(request: IRequest<*>): Boolean
}
