/*
 * Static helpers, built on FileUtil, that prepare or inspect directories on disk. Each method
 * catches any Throwable, logs it through MLog and falls back to a fixed result, so no exception
 * reaches the caller. That fallback is false everywhere except isDirEmpty, which returns true.
 * ensureDirectory replaces a same-named non-directory entry with a directory. The other methods
 * only look at a directory's direct children.
 */
package com.bi.minivideo.utils;

import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * ShortVideoFileUtils: 文件工具类
 */
public class ShortVideoFileUtils extends FileUtil {

    /**
     * 判断文件是否存在，如果存在判断是否是目录形式，不是的话，删除，保证同名文件不会导致
     * 目录创建失败
     *
     * @param filePath 文件路径
     */
    public static boolean ensureDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {                   //判断文件是否存在
                if (file.isDirectory()) {         //判断是否是目录
                    return true;
                }
                // A plain file with this name would make mkdir fail, so it is deleted before the
                // directory is created.
                delete(file);
                // If creation fails, for example because a parent is missing, false is returned
                // below.
                file.mkdir();
            } else {
                // mkdir creates only the last path element and does not create missing parents.
                file.mkdir();
            }
            // The result is the real state on disk after mkdir, so a failed delete or mkdir gives
            // false.
            return file.isDirectory();
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[checkCreateFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * 判断文件夹里面是否包含特定文件
     *
     * @param file 指定目录路径
     * @param name 特定文件后缀
     * @return true when 指定文件夹存在，并且存在特定文件，false otherwise.
     */
    public static boolean hasChildContaining(File file, String name) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return false;
                }

                for (File newFile : files) {
                    // This is a substring match anywhere in the name, so a name of "a.mp4" also
                    // matches a child called "a.mp4.tmp".
                    if (newFile.getName().contains(name)) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * 判断目录是否存在
     *
     * @param file 目录路径
     * @return true 目录存在，否则为 false.
     */

    public static boolean isDirExists(File file) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                return true;
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[isDirExsit] throwable=" + throwable);
        }
        return false;
    }

    /**
     * 判断目录下是否含有文件
     *
     * @param dir 目录路径
     * @return true 目录下无文件, 否则为 false.
     */
    public static boolean isDirEmpty(String dir) {
        try {
            File file = new File(dir);
            if (isDirExists(file)) {
                File[] files = file.listFiles();
                // A null listing from listFiles counts as empty, just like an empty array.
                return files == null || files.length <= 0;
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[isDirContainFile] throwable=" + throwable);
        }
        // A missing path, a path that is not a directory, and a caught exception all report the
        // directory as empty.
        return true;
    }

    /**
     *  判断文件夹里面是否包含特定名字的文件或者文件夹
     */
    public static boolean isDirContainFile(File file,String name) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {

                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return false;
                }

                for (File newFile : files) {
                    // This is an exact, case-sensitive match on the child's name, unlike the
                    // substring test in hasChildContaining. Files and subdirectories both count.
                    if (newFile.getName().equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }

}
