package com.bi.minivideo.utils;

import java.io.File;

/**
 * Checks on files of unpacked effects and games: a file or folder can be used when it exists.
 */
public class FileValidator {

    public static boolean isValid(File file) {
        return file != null && file.exists();
    }
}
