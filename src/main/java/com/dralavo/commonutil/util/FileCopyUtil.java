package com.dralavo.commonutil.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File chores shared by the editors: copying files and assets, unpacking zips, deleting, making
 * sure a file can be written, free space, and telling the media store about saved files.
 */
public final class FileCopyUtil {
    private static final int BUFFER_SIZE = 8192;

    private FileCopyUtil() {
    }

    public static void copyFile(File src, File dst) throws IOException {
        prepareFile(dst);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
        }
    }

    public static void copy(File src, File dst) throws IOException {
        copyFile(src, dst);
    }

    /** Copies an asset of the app to the target file. */
    public static void copyFile(Context context, String assetName, File dst) throws IOException {
        prepareFile(dst);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
        }
    }

    /** Copies every file of an asset folder into the target directory. */
    public static void copyAssetToDir(Context context, String assetDir, String targetDir) throws IOException {
        String[] names = context.getAssets().list(assetDir);
        if (names == null) {
            return;
        }
        for (String name : names) {
            copyFile(context, assetDir + "/" + name, new File(targetDir, name));
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        out.flush();
    }

    /** Makes the parent directories and an empty file, if missing, so the file can be written. */
    public static void prepareFile(File file) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deletes a file, or a directory with its content. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes the directory's content, and the directory itself when deleteSelf is set. */
    public static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        clearDir(dir);
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void deleteDir(String path, boolean deleteSelf) {
        if (path != null) {
            deleteDir(new File(path), deleteSelf);
        }
    }

    public static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void clearDir(String path) {
        if (path != null) {
            clearDir(new File(path));
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Unpacks the zip into the directory; the number of files written, 0 on failure. */
    public static int unzip(String zipPath, String targetDir) {
        try (InputStream in = new FileInputStream(zipPath)) {
            return unzip(in, targetDir);
        } catch (IOException e) {
            return 0;
        }
    }

    public static int extractZip(String zipPath, String targetDir) {
        return unzip(zipPath, targetDir);
    }

    /** Unpacks a zip from the app's assets into the directory; the number of files written, 0 on failure. */
    public static int unzipAsset(Context context, String assetName, String targetDir) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return unzip(in, targetDir);
        } catch (IOException e) {
            return 0;
        }
    }

    public static int extractAsset(Context context, String assetName, String targetDir) {
        return unzipAsset(context, assetName, targetDir);
    }

    private static int unzip(InputStream in, String targetDir) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        String targetPath = target.getCanonicalPath() + File.separator;
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                prepareFile(out);
                try (OutputStream os = new FileOutputStream(out)) {
                    copyStream(zip, os);
                }
                count++;
            }
        }
        return count;
    }

    /** Free space of the external storage in MB. */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** Free space of the external storage in MB. */
    public static long getAvailableStorageSize() {
        return getAvailableSpace();
    }

    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /** Tells the media store about a saved file so galleries show it. */
    public static void scanMedia(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Broadcasts that the file changed so the media store picks it up. */
    public static void refreshMedia(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
