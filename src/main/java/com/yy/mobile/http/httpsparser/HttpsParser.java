package com.yy.mobile.http.httpsparser;

/**
 * Upgrades plain http addresses to https.
 */
public class HttpsParser {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * An http:// address comes back as https://; any other text, and null, comes back as given.
     */
    public static String convertToHttps(String url) {
        if (url == null || !url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return url;
        }
        return HTTPS + url.substring(HTTP.length());
    }
}
