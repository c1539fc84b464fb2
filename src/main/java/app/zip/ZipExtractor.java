/*
 * Extracts every entry of a zip archive into a destination directory, optionally inside a
 * subdirectory, and unzip is the form of unzipToDir without a subdirectory. Before writing, each
 * entry's canonical path must start with the canonical destination. The ZipFile is closed however
 * the loop ends.
 */
package app.zip;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {


    /**
     * Unzips the zip file into dstPath.
     */
    public static void unzip(String zipPath, String dstPath) throws Exception {
        unzipToDir(zipPath, dstPath, null);
    }

    /**
     * Unzips the zip file into destDir, or into destDir/subPath when subPath is not empty.
     * Each file is written to a ".unzip" temporary file first and then renamed.
     */
    public static void unzipToDir(String zipPath, String destDir, String subPath) throws Exception {
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            throw new Exception("zip file error");
        }

        ZipFile zip = new ZipFile(zipFile, ZipFile.OPEN_READ);
        try {
        // every entry has to stay inside this directory
        String basePath = new File(TextUtils.isEmpty(subPath) ? destDir : destDir + File.separator + subPath).getCanonicalPath() + File.separator;
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            if (entry.isDirectory()) {  // directory.
                File dir = TextUtils.isEmpty(subPath) ? new File(destDir + File.separator + zipEntryName) : new File(destDir + File.separator + subPath + File.separator + zipEntryName);
                // The separator is appended before the test. That lets a directory entry that
                // resolves to the destination itself still match, while a sibling such as
                // /data/x/resources is rejected.
                if (!(dir.getCanonicalPath() + File.separator).startsWith(basePath)) {
                    throw new Exception("zip entry error");
                }
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
                continue;
            }

            File fullFile;
            File tmpFile;
            if (TextUtils.isEmpty(subPath)) {
                fullFile = new File(destDir + File.separator + zipEntryName);
                tmpFile = new File(destDir + File.separator + zipEntryName + ".unzip");
            }else {
                fullFile = new File(destDir + File.separator + subPath + File.separator + zipEntryName);
                tmpFile = new File(destDir + File.separator + subPath + File.separator + zipEntryName + ".unzip");
            }
            // Only fullFile is checked. tmpFile is the same path plus a .unzip suffix, so it lands
            // in the same directory.
            if (!fullFile.getCanonicalPath().startsWith(basePath)) {
                throw new Exception("zip entry error");
            }

            // Parent directories are created here too, because a file entry can come before its
            // directory entry or have none. A failed mkdirs throws.
            if (!tmpFile.getParentFile().exists()) {
                if (!tmpFile.getParentFile().mkdirs()) {
                    throw new Exception("create folder file error");
                }
            }

            // Bytes are copied in 1,024-byte chunks with a flush after each write, and the input
            // stream is closed before the output stream.
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));
            try {
                InputStream inputStream = new BufferedInputStream(zip.getInputStream(entry));
                try {
                    int readSize;
                    byte[] buffer = new byte[1024];
                    while ((readSize = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readSize);
                        outputStream.flush();
                    }
                } finally {
                    inputStream.close();
                }
            } finally {
                outputStream.close();
            }

            // By this point the output stream is closed, so the renamed file holds every byte. Any
            // failure aborts the whole extraction and leaves the files already written in place.
            if (!tmpFile.renameTo(fullFile)) {
                throw new Exception("rename unzip file fail");
            }
        }

        } finally {
            zip.close();
        }
    }
}
