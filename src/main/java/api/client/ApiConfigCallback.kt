/*
 * Declares the hooks ApiHolder calls to get request parameters and the Retrofit instance.
 */
package api.client

import retrofit2.Retrofit

interface ApiConfigCallback {

    /**
     * 请求参数
     */
    fun getParams(): RequestParams

    fun getRetrofit2(): Retrofit
}
