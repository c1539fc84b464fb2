package com.bi.basesdk.util;

import java.io.File;

/**
 * Folder helpers for effect and filter resources.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes sure the folder at path exists.
     */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies the folder src with everything under it into dst, creating dst when missing.
     */
    public static boolean copyDirectory(String src, String dst) {
        File source = new File(src);
        File target = new File(dst);
        if (source.isFile()) {
            return FileUtils2.copyFile(source, target);
        }
        if (!prepareDir(dst)) {
            return false;
        }
        File[] children = source.listFiles();
        boolean copied = true;
        if (children != null) {
            for (File child : children) {
                copied &= copyDirectory(child.getAbsolutePath(), new File(target, child.getName()).getAbsolutePath());
            }
        }
        return copied;
    }
}
