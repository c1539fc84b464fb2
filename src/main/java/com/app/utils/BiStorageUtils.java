package com.app.utils;

/**
 * Text measures for input limits: a text's length is its count of characters (code points, so an
 * emoji counts once).
 */
public final class BiStorageUtils {

    private BiStorageUtils() {
    }

    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.codePointCount(0, text.length());
    }

    /**
     * The first maxLength characters of text (the whole text when it is shorter).
     */
    public static String truncateText(String text, int maxLength) {
        if (text == null || getTextLength(text) <= maxLength) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, Math.max(0, maxLength)));
    }
}
