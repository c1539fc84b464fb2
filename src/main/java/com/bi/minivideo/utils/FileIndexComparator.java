/*
 * Sorts path strings by the integer between the last "/" and the first ".", so "dir/2.jpg" comes
 * before "dir/10.jpg", which plain string order would reverse.
 */
package com.bi.minivideo.utils;

import java.util.Comparator;

class FileIndexComparator implements Comparator<String> {
    public FileIndexComparator() {
    }

    @Override
    public int compare(String item01, String item02) {
        // Expects only digits between that slash and the first dot, with the dot after the slash;
        // otherwise substring or parseInt throws.
        String itemIndex01 = item01.substring(item01.lastIndexOf("/") + 1,
                item01.indexOf("."));
        String itemIndex02 = item02.substring(item02.lastIndexOf("/") + 1,
                item02.indexOf("."));
        // Returns 0 when the indexes are equal.
        if (Integer.parseInt(itemIndex01) > Integer.parseInt(itemIndex02)) {
            return 1;
        } else if (Integer.parseInt(itemIndex01) == Integer.parseInt(itemIndex02)) {
            return 0;
        } else {
            return -1;
        }
    }
}
