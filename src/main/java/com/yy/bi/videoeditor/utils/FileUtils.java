/*
 * File-system helpers for creating folders, choosing a cache directory, checking sizes and
 * existence, reading and writing whole text files, deleting recursively, copying streams and
 * files, extracting zips and saving bitmaps. Most methods return a fallback such as 0, null, false
 * or a default instead of throwing; copyStream, copyFile and copyFileByPath pass IOException up.
 * copyAssetsAndUnZip chains the pieces: it copies an asset into the target folder with copyStream,
 * then hands that copy to unZip. writeString, copyFile and compressBitmap create missing parent
 * folders through ensureDirExists before opening their output.
 */
package com.yy.bi.videoeditor.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

import app.log.Logger;

public class FileUtils {

    /**
     * Uses mkdir, so only the last folder of the path is created and its parent must already
     * exist; ensureDirExists creates the whole chain instead.
     */
    public static void ensureFolderExists2(String dir) {
        if (TextUtils.isEmpty(dir)) {
            Logger.warn("VeFileUtils", "ensureFolderExists() dir is empty");
            return;
        }

        File logParentFolder = new File(dir);
        if (!logParentFolder.exists()) {
            logParentFolder.mkdir();
        }
    }

    /**
     * 获取缓存目录，外部存储不可用时使用内部缓存目录
     */
    public static File getDiskCacheDir(Context context) {

        String cachePath;
        // The external cache is chosen when storage is mounted or is built in (not removable).
        // getExternalCacheDir can still return null, in which case the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            Logger.info("VeFileUtils", "getDiskCacheDir: Environment.MEDIA_MOUNTED is false");
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath);
    }

    /**
     * A null or empty path gives 0, the same value as a missing or empty file.
     */
    public static long getFileSizeByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);
        return getFileSize(file);
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }

        // For a directory, File.length is unspecified, so this value is only meaningful for
        // regular files.
        return file.length();
    }

    /**
     * 将文件内容读取为字符串
     *
     * @param filePath 文件路径
     * @return 文件内容字符串，出错时返回null
     */
    public static String readAsString(String filePath) {
        File targetFile = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (targetFile == null || !targetFile.exists()) {
            Logger.warn("VeFileUtils", "readAsString: targetFile is not exist");
            return null;
        }

        StringBuilder fileContent = new StringBuilder();

        // readLine strips line terminators and they are not added back, so a file holding "a\nb"
        // reads as "ab".
        try (BufferedReader bufRead = new BufferedReader(new FileReader(targetFile))) {
            String line;
            while ((line = bufRead.readLine()) != null) {
                fileContent.append(line);
            }
        } catch (Exception e) {
            Logger.error("VeFileUtils", "readAsString failed", e);
            return null;
        }

        return fileContent.toString();
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return true/false
     */
    public static boolean fileExistsAtPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn("VeFileUtils", "fileExists() filePath is empty");
            return false;
        }

        return new File(filePath).exists();
    }

    public static boolean fileExists2(File file) {
        // Same as file != null && file.exists().
        return !(file == null || !file.exists());
    }

    public static boolean writeString(@NotNull String filePath, String content) {
        // FileWriter replaces any existing content and uses the platform default charset. A null
        // content throws inside the try and ends as false.
        File file = new File(filePath);
        ensureDirExists(file.getParentFile());
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content, 0, content.length());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            Logger.error("VeFileUtils", "readAsString failed", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the extension with its dot, taken from the last dot in the path: "a/b.mp4" gives
     * ".mp4", while ".bashrc" (dot at index 0) and "noext" give defExtension.
     */
    public static String getFileExtension2(String filePath, String defExtension) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn("VeFileUtils", "getFileExtension() filePath is empty");
            return defExtension;
        }

        int loc = filePath.lastIndexOf(".");
        if (loc > 0) {
            return filePath.substring(loc);
        }

        return defExtension;
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory. A null listing skips straight to deleting the directory itself.
     */
    public static void deleteRecursively(File theFile) {
        if (theFile != null && theFile.exists()) {
            if (theFile.isFile()) {
                deleteFileSafely(theFile);
            } else if (theFile.isDirectory()) {
                File[] files = theFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }

                theFile.delete();
            }
        }
    }

    /**
     * theFile must be non-null. When a plain delete fails on an existing file, the file is renamed
     * to its path plus the current millis and the renamed file is deleted. The result reflects
     * only that last delete, so it is false if the rename did not happen.
     */
    public static boolean deleteFileSafely(File theFile) {
        boolean result = theFile.exists() && theFile.delete();
        if (!result && theFile.isFile() && theFile.exists()) {
            File to = new File(theFile.getAbsolutePath() + System.currentTimeMillis());
            theFile.renameTo(to);
            result = to.delete();
        }
        return result;
    }

    /**
     * mkdirs creates every missing ancestor. A null dir, as getParentFile returns for a bare file
     * name, is ignored.
     */
    public static void ensureDirExists(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * 拷贝文件到指定路径
     *
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @return true/false
     */
    public static boolean copyFile(File srcFile, File dstFile) throws IOException {
        // dstFile is overwritten if it exists. Both streams are closed by try-with-resources, and
        // read or write errors propagate as IOException rather than returning false.
        if (srcFile == null || dstFile == null || !srcFile.exists()) {
            Logger.warn("VeFileUtils", "copyFile failed, srcFile == null || dstFile == null || !srcFile.exists()");
            return false;
        }

        ensureDirExists(dstFile.getParentFile());
        try (InputStream input = new FileInputStream(srcFile);
             OutputStream output = new FileOutputStream(dstFile);) {
            byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            output.flush();
        }
        return true;
    }

    /**
     * 拷贝文件
     *
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @return true/false
     */
    public static boolean copyFileByPath(String srcFile, String dstFile) throws IOException {
        if (srcFile == null || dstFile == null) {
            Logger.warn("VeFileUtils", "copyFile failed, srcFile == null || dstFile == null");
            return false;
        }

        return copyFile(new File(srcFile), new File(dstFile));
    }

    /**
     * Each entry is extracted under targetDir. An entry whose canonical path falls outside the
     * canonical target folder, such as a name containing "../", is skipped. Errors are logged
     * rather than thrown, so files already extracted stay on disk.
     */
    public static void unZip(String zipFile, String targetDir) {
        int BUFFER = 4096;
        String strEntry; //保存每个zip的条目名称

        FileOutputStream fos = null;
        ZipInputStream zis = null;
        // The trailing slash lets entry names be appended directly: "out" plus "a/b.png" becomes
        // "out/a/b.png".
        if (!targetDir.endsWith("/")) {
            targetDir += "/";
        }

        File dirFile = new File(targetDir);
        File dirParentFile = dirFile.getParentFile();
        // Only the parent of targetDir is created here; targetDir itself appears once entries are
        // written with mkdirs.
        if (dirParentFile != null && !dirParentFile.exists()) {
            dirParentFile.mkdirs();
        }

        try {
            String canonicalDir = dirFile.getCanonicalPath();
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(zipFile));
            zis = new ZipInputStream(bis);
            ZipEntry entry;                            //每个zip条目的实例
            while ((entry = zis.getNextEntry()) != null) {
                strEntry = targetDir + entry.getName();
                File entryFile = new File(strEntry);

                String canonicalEntry = entryFile.getCanonicalPath();
                // Comparing against canonicalDir plus the separator keeps a sibling such as
                // "/data/out2" from passing as inside "/data/out".
                if (!canonicalEntry.equals(canonicalDir)
                        && !canonicalEntry.startsWith(canonicalDir + File.separator)) {
                    Logger.warn("VeFileUtils", "unZip skip entry outside target dir: " + entry.getName());
                    zis.closeEntry();
                    continue;
                }

                if (!entry.isDirectory()) {
                    File entryParentFile = entryFile.getParentFile();
                    // A file entry can arrive before its directory entry, so the parent chain is
                    // created on demand.
                    if (!entryParentFile.exists()) {
                        entryParentFile.mkdirs();
                    }

                    fos = new FileOutputStream(entryFile);
                    int count;
                    byte[] data = new byte[BUFFER];
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((count = zis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                    fos.flush();
                    fos.close();
                } else {
                    entryFile.mkdirs();
                }
                zis.closeEntry();
            }
            zis.close();
        } catch (Exception e) {
            Logger.error("VeFileUtils", "unZip failed,", e);
        } finally {
            // These closes cover streams left open when an exception breaks out of the entry loop.
            closeQuietly(fos);
            closeQuietly(zis);
        }
    }

    /**
     * Null is ignored and close failures are logged instead of thrown, so this can run in finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Logger.warn("VeFileUtils", "safeClose failed", e);
        }
    }

    public static void copyAssetsAndUnZip(Context context, String srcZip, String targetDir) {
        File dirFile = new File(targetDir);
        File dirParentFile = dirFile.getParentFile();
        if (dirParentFile != null && !dirParentFile.exists()) {
            dirParentFile.mkdirs();
        }

        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // Listing the asset root only acts as a readability check: an IOException or a null
            // listing ends the method before anything is copied.
            files = assetManager.list("");
        } catch (IOException e) {
            Logger.error("VeFileUtils", "copyAssetsAndUnZip failed,", e);
            return;
        }

        if (files == null) {
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(srcZip);
            // The zip copy is written inside targetDir under the asset's own name, so it sits
            // beside the extracted files and stays there afterwards.
            File newFile = new File(targetDir, srcZip);
            // targetDir itself is created here so the output can be opened inside it.
            ensureDirExists(dirFile);
            out = new FileOutputStream(newFile);
            copyStream(in, out);

            // FileOutputStream is unbuffered, so the bytes copyStream wrote are already in the
            // file when unZip reads it, even though out is closed only in finally.
            unZip(newFile.getPath(), targetDir);
        } catch (IOException e) {
            Logger.error("VeFileUtils", "copyAssetsAndUnZip failed, " + srcZip, e);
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * qu goes straight to Bitmap.compress as quality 0..100, which lossless formats such as PNG
     * ignore. A null bitmap throws inside the try and returns false.
     */
    public static boolean compressBitmap(Bitmap bitmap, String savePath, Bitmap.CompressFormat format, int qu) {
        if (TextUtils.isEmpty(savePath)) {
            Logger.warn("VeFileUtils", "compressBitmap failed, savePath is empty");
            return false;
        }

        File outputFile = new File(savePath);
        ensureDirExists(outputFile.getParentFile());

        // Returns false when bitmap.compress fails or an exception is thrown.
        try (FileOutputStream fos = new FileOutputStream(outputFile);) {
            if (!bitmap.compress(format, qu, fos)) {
                Logger.warn("VeFileUtils", "compressBitmap failed, compress returned false");
                return false;
            }
            fos.flush();
        } catch (Exception e) {
            Logger.error("VeFileUtils", "compressBitmap failed", e);
            return false;
        }

        return true;
    }
}
