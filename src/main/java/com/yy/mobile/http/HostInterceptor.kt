package com.yy.mobile.http

import android.text.TextUtils
import com.dralavo.config.RemoteConfigCenter
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        val currentHost = request.url().host()
        // An empty host skips the config lookup, and the request proceeds unchanged.
        if (!TextUtils.isEmpty(currentHost)) {
            //取配置中为该 host 映射的域名
            val mappedDomain = RemoteConfigCenter.getMappedDomain(currentHost)

            if (!TextUtils.isEmpty(mappedDomain) && currentHost != mappedDomain) {
                // Replaces only the host component; path and query are left as they are.
                val newUrl = request.url().newBuilder().host(mappedDomain!!).build()//swap host to mapped host
                request = chain.request()
                    .newBuilder()
                    .url(newUrl)
                    .build()
            }
        }


        return chain.proceed(request)
    }
}
