package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;

/** Plain file and folder operations on paths. */
public class BasicFileUtils {

    public static boolean isFileExisted(String path) {
        return YYFileUtils.isFileExisted(path);
    }

    public static String getDirOfFilePath(String path) {
        return YYFileUtils.getDirOfFilePath(path);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return YYFileUtils.copyFile(srcPath, destPath);
    }

    /** Deletes the folder with everything in it. */
    public static void removeDir(String dirPath) {
        FileUtil.deleteDir(dirPath);
    }

    /**
     * Makes the folder (and its parents) unless it exists; with noMedia a ".nomedia" file keeps the
     * gallery from scanning it. Returns the folder, or null when it cannot be made.
     */
    public static File createDir(String dirPath, boolean noMedia) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (noMedia) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
                // the folder is still usable without the marker
            }
        }
        return dir;
    }
}
