/*
 * Resolves and checks local file paths: it tests whether a path names a non-empty file, turns file
 * and content Uris into decoded filesystem paths, and builds File objects inside a "temp" folder
 * under the app root directory. getPathFromUri passes both its file-scheme and content-query
 * results through urlDecodeIfNeeded.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.regex.Pattern;

public class FileUtils3 extends FileUtils {
    private static final Pattern MATCHER_NON_ALPHANUMERIC = Pattern.compile("[^A-Za-z0-9]");

    /**
     * 文件是否存在且非空，不实际打开文件
     * @return
     */
    public static boolean isExistingFile(String filePath) {
        if (BlankUtil.isBlank(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            // A file that exists but holds zero bytes counts as missing, and any exception from
            // the File calls also yields false.
            return file.exists() && file.length() > 0;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes only when a percent sign is present, so "/sdcard/a b.jpg" comes back unchanged; null
     * or blank input is returned as given.
     */
    public static String urlDecodeIfNeeded(final String uri) {
        if (BlankUtil.isBlank(uri)) {
            return uri;
        }
        // if there's percent sign in the uri, just decode it
        return uri.indexOf('%') != -1? Uri.decode(uri) : uri;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Tried first: if the Uri's path already names an existing regular file, that path is
        // returned without looking at the scheme.
        File file = new File(uri.getPath());
        if (file.isFile()) {
            return file.getPath();
        }
        if ("file".equals(uri.getScheme())) {
            return urlDecodeIfNeeded(uri.toString().substring("file://".length()));
        }
        if ("content".equals(uri.getScheme())) {
            String query[] = { MediaStore.Images.Media.DATA };
            // Asks the content resolver for the media DATA column; only the first row is read, and
            // the finally block closes the cursor even on the early return.
            Cursor c = context.getContentResolver().query(uri, query, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return urlDecodeIfNeeded(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    }
                } finally {
                    c.close();
                }
            }
        }
        return null;
    }

    public static File getTempFile(Context context, String filenamePart) {
        String rootDir = BasicConfig.getInstance().getRootDir().getAbsolutePath();
        String tempDirPath = rootDir + File.separator + "temp";
        File tempDir = new File(tempDirPath);
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }
        // The returned File only names a path under root/temp; the file itself is not created
        // here, and context is not used.
        return new File(tempDir.getAbsolutePath() + File.separator + filenamePart);
    }

    public static class Holder {
    }
}
