/*
 * Pads a File array to a target length by repeating each entry in place.
 */
package com.app.utils;

import java.io.File;

public class FileArrays {
    public static File[] expandFiles(File[] source, int size) {
        // Null, empty or long-enough input is returned as is.
        if (source == null || source.length == 0) {
            return source;
        }
        if (size <= source.length) {
            return source;
        }

        int length = source.length;
        File[] files = new File[size];

        // Earlier entries take the remainder: 3 files padded to 8 gives qu 1, res 2, counts 3, 3,
        // 2.
        int repeat = size - length;
        int qu = repeat / length;
        int res = repeat % length;

        int k = 0;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < qu + 1; j++) {
                files[k++] = source[i];
            }
            if (res > 0) {
                files[k++] = source[i];
                --res;
            }
        }
        return files;
    }
}
