/*
 * Re-sends a request whose response is not successful (outside 2xx) while the network is available
 * and attempts stay below maxRetry. maxRetry counts all attempts, the first included: with
 * maxRetry 3, at most three requests are made; with 1 or less, none is repeated. An IOException
 * from proceed is not caught and ends the retries.
 */
package app.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.http.HttpManager
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import java.io.IOException

/**
 * Request retry interceptor.
 */
class RetryInterceptor(val maxRetry: Int) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var requestCnt = 1
        Log.d(HttpManager.getTag(), "RetryInterceptor = $requestCnt response = $response")

        val context = RuntimeInfo.getAppContext()
        // Without an application context no retry is attempted and the first response is returned.
        context?.let {
            while (NetworkUtils.isNetworkAvailable(it)
                    && !response.isSuccessful && requestCnt < maxRetry) {
                requestCnt++
                Log.d(HttpManager.getTag(), "RetryInterceptor = $requestCnt response = $response")
                // The failed response is closed before the next attempt so its body is released.
                response.close()
                response = chain.proceed(request)
            }
        }
        return response
    }
}
