package app.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

//rewrites the response cache headers to public with the given max age
class PublicCacheInterceptor internal constructor(val maxAge: Long) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
    }
}
