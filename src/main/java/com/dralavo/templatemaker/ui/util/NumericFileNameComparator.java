/*
 * Orders paths by the integer between the last slash and the first dot, so "a/2.png" precedes
 * "a/10.png"; names with no dot or no number there throw.
 */
package com.dralavo.templatemaker.ui.util;

import java.util.Comparator;

class NumericFileNameComparator implements Comparator<String> {
    public int compare(String fileName1, String fileName2) {
        String number1Str = fileName1.substring(fileName1.lastIndexOf("/") + 1, fileName1.indexOf("."));
        String number2Str = fileName2.substring(fileName2.lastIndexOf("/") + 1, fileName2.indexOf("."));
        return Integer.compare(Integer.parseInt(number1Str), Integer.parseInt(number2Str));
    }
}
