package com.yy.mobile.http;

/**
 * Reads what the answer's headers say: the charset of its body and how long it may be cached.
 */
public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String parseCharset(java.util.Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * The entry to cache: fresh for the controller's time when one is set, else for the max-age of
     * Cache-Control (none with no-cache / no-store); null when it may not be cached.
     */
    public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller, Request request) {
        long now = System.currentTimeMillis();
        long maxAgeMs = 0;
        if (controller != null) {
            maxAgeMs = controller.getExpireTime();
        } else {
            String cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
            if (cacheControl != null) {
                for (String token : cacheControl.split(",")) {
                    token = token.trim();
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        return null;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            maxAgeMs = Long.parseLong(token.substring(8)) * 1000;
                        } catch (NumberFormatException ignored) {
                            maxAgeMs = 0;
                        }
                    }
                }
            }
        }
        if (maxAgeMs <= 0) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers == null ? null : response.headers.get("ETag");
        entry.ttl = now + maxAgeMs;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
