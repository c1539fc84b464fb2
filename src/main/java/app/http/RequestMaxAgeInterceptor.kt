/*
 * Sets a Cache-Control max-age of maxAge seconds on each outgoing request, replacing its
 * cache-control header, before passing it down the chain.
 */
package app.http

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class RequestMaxAgeInterceptor(val maxAge: Long) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // toInt() keeps only the low 32 bits of maxAge, and the OkHttp builder throws
        // IllegalArgumentException for a negative result.
        var cacheControl = CacheControl.Builder()
                .maxAge(maxAge.toInt(), TimeUnit.SECONDS)
                .build()

        request = request.newBuilder().cacheControl(cacheControl)
                .build()
        return chain.proceed(request)
    }
}
