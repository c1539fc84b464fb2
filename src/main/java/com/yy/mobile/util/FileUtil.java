/*
 * Provides static file helpers that accept null paths and report failure as false, null or an
 * ignored error rather than throwing. The exception is unzip, which throws IOException. Deletion
 * is recursive for directories. Unzipping checks that each entry's target stays inside the
 * destination folder before writing it.
 */
package com.yy.mobile.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** File helpers of the client library: existence tests, deletion, renaming, closing and unzipping. */
public class FileUtil {

    protected FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** True when the path is no directory or a directory without entries. */
    public static boolean isDirEmpty(String path) {
        if (path == null) {
            return true;
        }
        // File.list() gives null for a path that is not a directory or cannot be read, and both
        // cases count as empty.
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Returns false for a missing file. A non-empty directory is not deleted here; use deleteDir
     * for that.
     */
    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Each path is deleted on its own, and failures are not reported.
     */
    public static void delete(List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                delete(path);
            }
        }
    }

    /** Deletes a directory with everything in it. */
    public static void deleteDir(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Children are deleted depth-first before the file itself, because File.delete fails on a
     * non-empty directory; failures are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Creates the file and its parent directories; false when it exists already or cannot be made. */
    public static boolean createNewFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if it fails, createNewFile below throws or returns
        // false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean rename(File from, String toPath) {
        return from != null && toPath != null && from.renameTo(new File(toPath));
    }

    public static File[] unzip(String zipPath, String destDir, String entryPrefix) throws IOException {
        return unzip(new File(zipPath), destDir, entryPrefix);
    }

    /**
     * Extracts the entries whose names start with entryPrefix ("" for all) into destDir and returns
     * the files written.
     */
    public static File[] unzip(File zip, String destDir, String entryPrefix) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // The trailing separator stops a sibling such as "/data/out2" from passing the prefix test
        // for "/data/out".
        String destPath = dest.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // A null prefix extracts every entry, like "".
                if (entryPrefix != null && !name.startsWith(entryPrefix)) {
                    continue;
                }
                File out = new File(dest, name);
                // An entry such as "../x" resolves outside dest and aborts the whole extraction;
                // files written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside the target directory: " + name);
                }
                // Directory entries are created but not included in the returned array.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
                files.add(out);
            }
        }
        return files.toArray(new File[0]);
    }
}
