package com.dralavo.commonutil.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks before saving or recording: each check returns true when the permissions
 * are granted; otherwise it asks the user for the missing ones (the answer arrives in the activity's
 * onRequestPermissionsResult under the given request code) and returns false.
 */
public final class PermissionUtil {
    /** Permission groups for {@link #hasPermissions(Activity, int)}. */
    public static final int GROUP_CAMERA = 1;
    public static final int GROUP_MICROPHONE = 2;
    public static final int GROUP_STORAGE = 3;

    private PermissionUtil() {
    }

    private static String[] storage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static String[] group(int group) {
        switch (group) {
            case GROUP_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case GROUP_MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return storage();
        }
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** The permissions of the group (request code = the group). */
    public static boolean hasPermissions(Activity activity, int group) {
        return check(activity, group(group), group);
    }

    /** Storage access for saving to the gallery. */
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return check(activity, storage(), requestCode);
    }

    public static boolean checkPermission(Activity activity, int requestCode) {
        return checkStoragePermission(activity, requestCode);
    }
}
