/*
 * Returns a replacement OkHttp chain, or null to keep the current one.
 */
package com.ai.fly.base.service;

import okhttp3.Interceptor;

public interface PhpHttpInterceptor {

    Interceptor.Chain intercept(Interceptor.Chain chain);
}
