package app.http2

import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * A request can be sent up to maxRetries + 1 times in total.
 */
class RetryInterceptor(private val maxRetries: Int = 2) : Interceptor {
    companion object {
        const val TAG = "RetryInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        var response = chain.proceed(request)
        var tryCount = 0
        // Retries while the response is missing or not successful. The last response is returned
        // whatever it is, and earlier responses are closed before each retry.
        while ((response == null || !response.isSuccessful) && tryCount < maxRetries) {
            Logger.info(TAG, "intercept retry num ", ++tryCount)
            response.close()
            response = chain.proceed(request)
        }
        return response
    }
}
