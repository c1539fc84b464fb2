package com.bi.basesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the photos the camera takes for the app; a picked photo's path from its uri comes with
 * FileUtils3.getPathFromUri.
 */
public class PhotoFileUtil extends FileUtils3 {

    /**
     * The file of the given name in the app's pictures folder, which is made when missing.
     */
    public static File getPhotoFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
