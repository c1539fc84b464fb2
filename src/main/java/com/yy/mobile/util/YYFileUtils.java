/*
 * Keeps picture files on local storage. It resolves a temp folder under the app cache and an image
 * folder under the configured root, creating each when missing, and splits paths into folder, name
 * and extension on the platform separator. Copies stream through an 8 KB buffer, bitmaps are
 * compressed straight into a file, and a file can be read whole as UTF-8 text. Each writer first
 * creates the destination's missing parent folders and reports an IOException as false or null
 * instead of throwing.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.config.BasicConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for pictures: the app's temp and image folders, copying, saving bitmaps, and path
 * pieces (folder, name, extension).
 */
public final class YYFileUtils {
    private static final String TEMP_DIR = "temp";
    private static final String IMAGE_DIR = "image";

    private YYFileUtils() {
    }

    private static File tempDir(Context context) {
        // The folder is created whenever it is missing, so getTempFile and isTempFile may create
        // it as a side effect.
        File dir = new File(context.getCacheDir(), TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file of the given name in the app's temp folder. */
    public static File getTempFile(Context context, String fileName) {
        return new File(tempDir(context), fileName);
    }

    /** True when the path lies in the app's temp folder. */
    public static boolean isTempFile(Context context, String path) {
        // The test compares text only: the path must start with the folder's absolute path, and it
        // is not resolved first.
        return path != null && path.startsWith(tempDir(context).getAbsolutePath());
    }

    /** Where a picked picture is kept in the app's image folder, under the same file name. */
    public static String getYYImageFileLocalPath(String srcPath) {
        File root = BasicConfig.getInstance().getRootDir();
        File dir = new File(root, IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the name part of srcPath is kept, so two sources with the same file name map to the
        // same local path.
        return new File(dir, getFileName(srcPath)).getAbsolutePath();
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean removeFile(String path) {
        return path != null && new File(path).delete();
    }

    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        // Example: "/a/b/c.jpg" gives "/a/b", and a bare "c.jpg" has no separator and gives "".
        return slash < 0 ? "" : path.substring(0, slash);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no separator, lastIndexOf returns -1 and the +1 makes the whole path the name; a
        // path ending in the separator gives "".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** The extension with its dot, e.g. ".jpg"; "" when the name has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // Only the name is searched, so a dot in a folder name is ignored: "/a.b/c" gives "" and
        // "x.tar.gz" gives ".gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean copyFile(File src, File dest) {
        // Only a regular file is copied; a folder or a missing source returns false without
        // touching dest.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close when the block ends, even on failure; dest is overwritten from its
        // start, and a failed copy may leave it partly written.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmapToJPG(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /** The whole file as UTF-8 text; null when it cannot be read. */
    public static String readJsonData(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // The array is sized from the file's length at this moment. The loop stops when the array
        // is full or the stream ends, and only the bytes read are decoded. A missing file fails to
        // open and gives null.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
