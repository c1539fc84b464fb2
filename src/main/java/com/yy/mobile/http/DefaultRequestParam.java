/*
 * Collects parameters in insertion order and renders them as a URL-encoded query string: single
 * values first, then each value of an array parameter under its repeated key. It also carries the
 * optional CacheController for the request.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final Map<String, List<String>> mUrlParamsWithArray = new LinkedHashMap<>();
    private CacheController mCacheController;

    @Override
    public void put(String key, String value) {
        // A null key or value is dropped without notice instead of being stored.
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    @Override
    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public Map<String, List<String>> getUrlParamsWithArray() {
        // The live map is returned; adding lists to it is the only way this class takes array
        // values.
        return mUrlParamsWithArray;
    }

    @Override
    public String getParamString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            append(builder, entry.getKey(), entry.getValue());
        }
        // Array parameters always follow the single ones, whatever order they were added in.
        for (Map.Entry<String, List<String>> entry : mUrlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                append(builder, entry.getKey(), value);
            }
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        // No separator goes before the first pair. For example, a=1 followed by tags=[x, y] gives
        // a=1&tags=x&tags=y.
        if (builder.length() > 0) {
            builder.append('&');
        }
        try {
            // URLEncoder uses form encoding, so a space becomes + and & becomes %26.
            builder.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this raw fallback is not
            // reached in practice.
            builder.append(key).append('=').append(value);
        }
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }
}
