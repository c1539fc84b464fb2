/*
 * Wraps java.io files and streams into one-call helpers that answer a plain value. copyStream is
 * the shared copy loop that copyFile, readFile and unzipStream all feed. makeParent creates
 * missing parent folders before a file is opened for writing. Paths that are media store URIs are
 * checked through MediaStoreHelper instead of java.io.File. The zip helpers open the source (a
 * file or an asset), hand it to unzipStream, and close it themselves in finally, whether
 * unzipStream returns or throws.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.util.log.MLog;

import media.store.MediaStoreHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the app: existence checks, read and write, copy, delete, bitmap save and zip
 * extraction from a file or from assets. Failures are logged and answered with false, 0 or null
 * instead of being thrown.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";
    /**
     * readFile and writeFile(String) share this charset, so text written by one is read back
     * unchanged by the other.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * From Android 10 on, a gallery item's path is its media store URI (content://media/external/...),
     * which exists when it can be opened.
     */
    public static boolean exists(String path) {
        if (MediaStoreHelper.isMediaStoreUri(path)) {
            return MediaStoreHelper.isContentUriAvailable(path);
        }
        // A plain path counts here whether it names a file or a folder; isFileExists below accepts
        // only regular files.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * True for an existing file that is not empty, or a media store URI that can be opened.
     */
    public static boolean isFileValid(String path) {
        if (path == null) {
            return false;
        }
        if (MediaStoreHelper.isMediaStoreUri(path)) {
            return MediaStoreHelper.isContentUriAvailable(path);
        }
        File file = new File(path);
        // A zero-byte file fails this check even though it exists.
        return file.isFile() && file.length() > 0;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is accepted so that finally blocks can close a stream that was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MLog.error(TAG, "closeQuietly " + e);
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read answers -1 at the end of input, and only the bytes read in this pass are written,
        // so leftovers of an earlier pass in the buffer never reach the output. Neither stream is
        // closed here; the caller owns both.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Parent folders are made before FileOutputStream opens dst, which would throw for a
            // missing folder. This happens before src is opened, so a missing src still answers
            // false after the folders exist.
            makeParent(dst);
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            MLog.error(TAG, "copyFile " + src + " -> " + dst + " " + e);
            return false;
        } finally {
            // Both streams are closed even when the copy stops halfway.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static String readFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // The whole file is buffered in memory before decoding, so memory use grows with the
            // file size.
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            MLog.error(TAG, "readFile " + path + " " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFileAsString(String path) {
        return readFile(path);
    }

    /**
     * Writes content as UTF-8 to path, replacing the file.
     */
    public static boolean writeFile(String content, String path) {
        // Null content still replaces the file, leaving an empty one.
        return writeFile(new File(path), content == null ? new byte[0] : content.getBytes(UTF_8), false, true);
    }

    /**
     * @param append      add to the end of the file instead of replacing it
     * @param makeParents create the missing parent folders first
     */
    public static boolean writeFile(File file, byte[] bytes, boolean append, boolean makeParents) {
        OutputStream out = null;
        try {
            if (makeParents) {
                makeParent(file);
            }
            // With append false, FileOutputStream truncates an existing file as it opens, before
            // any byte is written.
            out = new FileOutputStream(file, append);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            MLog.error(TAG, "writeFile " + file + " " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeBytes(File file, byte[] bytes, boolean append, boolean makeParents) {
        return writeFile(file, bytes, append, makeParents);
    }

    /**
     * @param recursive also delete what a folder holds; without it only a file or an empty folder
     *                  goes
     */
    public static boolean deleteFile(String path, boolean recursive) {
        return path != null && delete(new File(path), recursive);
    }

    public static boolean deletePath(String path, boolean recursive) {
        return deleteFile(path, recursive);
    }

    private static boolean delete(File file, boolean recursive) {
        if (!file.exists()) {
            // A path that is already gone counts as deleted, so deleting the same path twice
            // answers true both times.
            return true;
        }
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored. If one of them stays, the folder's own
                    // delete below fails and the method answers false.
                    delete(child, true);
                }
            }
        }
        // Without recursive, File.delete on a folder that is not empty answers false and leaves
        // the folder as it is.
        return file.delete();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            makeParent(file);
            out = new BufferedOutputStream(new FileOutputStream(file));
            // compress answers false when the bitmap cannot be encoded. That answer is returned
            // after the flush, so the file may already exist either way.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            MLog.error(TAG, "saveBitmap " + path + " " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Extracts the zip at zipPath into targetDir and answers how many files it wrote.
     */
    public static int unzip(String zipPath, String targetDir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unzipStream(in, targetDir);
        } catch (IOException e) {
            MLog.error(TAG, "unzip " + zipPath + " " + e);
            // A failure partway through answers 0, even though some entries may already have been
            // written to targetDir.
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    public static int unzipFiles(String zipPath, String targetDir) {
        return unzip(zipPath, targetDir);
    }

    /**
     * Extracts the asset zip assetName into targetDir and answers how many files it wrote.
     */
    public static int unzipAsset(Context context, String assetName, String targetDir) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return unzipStream(in, targetDir);
        } catch (IOException e) {
            MLog.error(TAG, "unzipAsset " + assetName + " " + e);
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    public static void copyAssetsAndUnZip(Context context, String assetName, String targetDir) {
        unzipAsset(context, assetName, targetDir);
    }

    private static int unzipStream(InputStream input, String targetDir) throws IOException {
        File root = new File(targetDir);
        // The trailing separator makes the prefix check exact. With a target of /data/fx,
        // /data/fx/a.png passes, but the sibling /data/fxx/b.png, which starts with the same
        // letters, does not.
        String rootPath = root.getCanonicalPath() + File.separator;
        int count = 0;
        ZipInputStream zip = new ZipInputStream(input);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(root, entry.getName());
            // An entry name such as ../x resolves through getCanonicalPath to a place outside the
            // target, and is skipped, so no entry is written beyond targetDir.
            if (!out.getCanonicalPath().startsWith(rootPath)) {
                MLog.error(TAG, "unzip skip entry outside target " + entry.getName());
                continue;
            }
            if (entry.isDirectory()) {
                // Folder entries are created but not counted; the answer counts only files
                // written.
                out.mkdirs();
                continue;
            }
            makeParent(out);
            OutputStream output = new FileOutputStream(out);
            try {
                // Reading a ZipInputStream stops at the end of the current entry, so one
                // copyStream call copies one entry. Only that entry's output is closed; the zip
                // stream stays open for the next getNextEntry.
                copyStream(zip, output);
            } finally {
                closeQuietly(output);
            }
            count++;
        }
        return count;
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a folder that cannot be made shows up as an
        // IOException from the FileOutputStream that follows.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
