package com.dralavo.commonutil.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pieces of URLs and paths: query parameters, a picture size written into a URL, and file-safe
 * names derived from a URL or path.
 */
public final class UrlStringUtils {

    private static final Pattern SIZE = Pattern.compile("(\\d+)[xX*](\\d+)");

    private UrlStringUtils() {
    }

    /** The query parameters of the URL, name to value; empty for a null or unparsable URL. */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * The picture size written into the URL's file name as "width x height" (e.g. "cover_720x1280.jpg"):
     * {width, height}, or null when the URL names none.
     */
    public static int[] parseSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        Matcher matcher = SIZE.matcher(name);
        int[] size = null;
        while (matcher.find()) {
            try {
                size = new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
            } catch (NumberFormatException e) {
                size = null;
            }
        }
        return size;
    }

    /** A file-safe name for the URL or path (its MD5). */
    public static String encode(String text) {
        return UrlHashUtil.hash(text);
    }

    public static String toFileName(String text) {
        return UrlHashUtil.hash(text);
    }

    public static String toKey(String text) {
        return UrlHashUtil.hash(text);
    }
}
