/*
 * Maps a MIME type to a file extension with a leading dot, or returns null when the type is
 * unknown. initMap fills the shared static map once, on the first getExtension call. Because
 * image/jpeg is put twice, the later entry wins, so getExtension("image/jpeg") returns ".jpg".
 */
package com.ai.fly.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件媒体类型转后缀名
 *
 */
public class MimeTypes {

    public static Map<String, String> extensions = new HashMap<>();
    public static boolean initialized = false;

    public static String getExtension(String type) {
        initMap();
        String result = extensions.get(type);
        return result != null ? ("." + result) : result;
    }

    public static void initMap() {
        if (initialized) {
            return;
        }
        initialized = true;

        extensions.put("application/vnd.android.package-archive", "apk");
        extensions.put("text/xml", "xml");
        extensions.put("video/mpeg4", "mp4");
        extensions.put("image/jpeg", "jpeg");
        extensions.put("application/msword", "doc");
        extensions.put("image/jpeg", "jpg");
        extensions.put("audio/mp3", "mp3");
        extensions.put("application/pdf", "pdf");
        extensions.put("image/png", "png");
    }
}
