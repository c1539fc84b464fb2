/*
 * Formats a count for display by delegating to CountFormatUtil.formatCount.
 */
package com.ai.fly.utils;

public class HotCountFormatter {

    public static String getMessage(int count){

        return CountFormatUtil.formatCount(count);

    }
}
