/*
 * Supplies one shared OkHttpClient with 60-second connect, read and write timeouts.
 */
package com.dralavo.storage.downloader.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    /**
     * The holder's static field is created when the holder class is first used, which the JVM does
     * once and thread-safely, so the client is built on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final HttpClientProvider instance = new HttpClientProvider();

        public static HttpClientProvider getInstance() {
            return instance;
        }
    }

    public OkHttpClient client;

    public HttpClientProvider() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientProvider getInstance() {
        return HttpClientProvider.InstanceHolder.getInstance();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
