/*
 * Static helpers that delete files or directory trees and that measure and format disk usage.
 * getPathSize sums a directory recursively or takes one file's length, and returns 0 if any
 * exception is thrown.
 */
package com.ai.fly.settings.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Children are deleted before the directory itself, since a non-empty directory cannot be
     * removed. Missing paths are skipped and no result is returned.
     */
    public static void deleteRecursively(final File file) {
        if (file.exists()) {
            if (file.isFile()) {
                deleteFile(file);
            } else if (file.isDirectory()) {
                final File[] subFiles = file.listFiles();

                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; ++i) {
                        deleteRecursively(subFiles[i]);
                    }
                }

                file.delete();
            }
        }
    }

    /**
     * 删除文件或者目录
     */
    public static boolean deleteFile(File file) {
        boolean deleteOk = false;
        if (file.exists()) {
            deleteOk = file.delete();
        }
        // If the plain delete failed but the file still exists, it is renamed to its path plus the
        // current millisecond timestamp and deleted under that name. The return value reports
        // whether that last delete succeeded.
        if (!deleteOk && file.isFile() && file.exists()) {
            final File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            deleteOk = to.delete();
        }
        return deleteOk;
    }


    /**
     * 转换文件大小
     */
    public static String formatSize(long fileS) {
        // Example: 5242880 bytes gives "5.0MB", 50000 bytes (about 0.048) is raised to "0.1MB",
        // and 1073741824 bytes switches to "1.0GB".
        DecimalFormat df = new DecimalFormat("#0.0");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0M";
        }
        if (fileS < 1073741824) {
            double num = fileS / (1024 * 1024.0);
            fileSizeString = num < 0.1 ? "0.1MB" : df.format(num)+"MB";
        } else {
            fileSizeString = df.format(fileS / (1024 * 1024.0 * 1024.0)) + "GB";
        }
        return fileSizeString;
    }

    public static long getPathSize(String path){
        long size = 0;
        File file = new File(path);
        try {
            if(file.isDirectory()){
                size = getDirectorySize(file);
            }else{
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 取得文件大小
    public static long getFileSize(File f) throws Exception {
        if (f != null && f.exists()) {
            return f.length();
        }
        return 0;
    }

    // 取得文件夹大小
    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // Nested directories are summed recursively; a null or unlistable directory counts as 0.
        if(f != null && f.listFiles()!=null){
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        }
        return size;
    }


}
