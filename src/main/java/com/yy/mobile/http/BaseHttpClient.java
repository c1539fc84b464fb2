package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The process's shared Apache http client (its parameters carry the proxy settings of
 * HttpProxyManager.setHttpClientProxy).
 */
public class BaseHttpClient {
    private static HttpClient sHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new DefaultHttpClient();
        }
        return sHttpClient;
    }
}
