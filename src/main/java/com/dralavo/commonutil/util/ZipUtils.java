package com.dralavo.commonutil.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive.
 */
public class ZipUtils {

    /**
     * Writes each existing file of the list as one entry (by its name) into zipFile; false when
     * the archive could not be written.
     */
    public static boolean zipFiles(Collection<File> files, File zipFile) {
        if (files == null || zipFile == null) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                output.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
                output.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
