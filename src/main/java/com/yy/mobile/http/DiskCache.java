package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its disk caches: a named folder under the external cache (or files) folder
 * while external storage is mounted, else under the internal one. The folder is created.
 */
public class DiskCache {

    public static File getCacheDir(Context context, String uniqueName) {
        File base = externalMounted() ? context.getExternalCacheDir() : null;
        return folder(base != null ? base : context.getCacheDir(), uniqueName);
    }

    public static File getExternalFilesDir(Context context, String dirName) {
        File base = externalMounted() ? context.getExternalFilesDir(null) : null;
        return folder(base != null ? base : context.getFilesDir(), dirName);
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File folder(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
